/*
 * Turns a response body into a DataResponse. It reads the raw text, fills a Gson-built
 * DataResponse through its own parse methods, and caches the raw JSON for certain bean types.
 */
package sources.retrofit2.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

import com.sina.vcomic.bean.detail.CachedDetailBean;
import com.sina.vcomic.bean.info.CachedInfoBean;
import com.sina.vcomic.bean.list.CachedListBean;
import com.sina.vcomic.util.BeanCache;
import sources.retrofit2.response.DataResponse;

public class GsonResponseBodyConverter implements Converter<ResponseBody, DataResponse> {

    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public DataResponse convert(ResponseBody value) throws IOException {

        // string() reads the whole body into memory at once; the raw text is kept for the cache
        // step below.
        String data = value.string();

        try {
            // Gson builds the DataResponse from a stub with an empty data object, so data is
            // already an instance of the declared type argument. parseResponse then calls
            // data.parse, which would fail if data were null.
            DataResponse response = gson.fromJson("{\"data\":{}}", type);
            response.parseResponse(new JSONObject(data));

            // 缓存这几类数据的原始 JSON
            if (response.data instanceof CachedDetailBean
                    || response.data instanceof CachedListBean
                    || response.data instanceof CachedInfoBean){
                // The raw JSON is stored keyed by the bean's class, and only for the three Cached
                // bean types.
                BeanCache.save(data, response.data.getClass());

            }
            return response;
        } catch (Exception e) {
            // Any failure, including a JSONException, reaches the caller as an IOException
            // carrying the original as its cause.
            throw new IOException(e.getMessage(), e);
        }
    }
}
