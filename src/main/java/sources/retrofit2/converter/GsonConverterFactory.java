/*
 * Supplies Retrofit with Gson-based converters. Request bodies of any type are written as JSON,
 * while response bodies get a converter only when the declared return type can hold a
 * DataResponse.
 */
package sources.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import sources.retrofit2.response.DataResponse;

public class GsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a {@link com.google.gson.Gson} built by a {@link GsonBuilder} for conversion.
     */
    public static GsonConverterFactory create() {
        // serializeNulls makes null fields appear as JSON null in request bodies instead of being
        // left out.
        return createWith(new GsonBuilder().serializeNulls().create());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory createWith(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // isAssignableFrom holds when the raw type is DataResponse or one of its supertypes, so
        // DataResponse<UserBean> matches but String does not. Returning null lets Retrofit ask the
        // next registered factory.
        return TypeToken.get(type).getRawType().isAssignableFrom(DataResponse.class)
                ? new GsonResponseBodyConverter(gson, type) : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // No type filter applies here: every request body type gets a Gson adapter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
