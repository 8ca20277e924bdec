package sources.retrofit2;

import android.text.TextUtils;

import com.sina.vcomic.util.DeviceIdUtil;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import sources.retrofit2.converter.GsonConverterFactory;

/**
 * The app's one Retrofit instance: the API server at {@link ApiHost#server()} + "/client/", the
 * common parameters on every call, the envelope converter and the RxJava 2 call adapter.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(ApiClient::addCommonParams)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiHost.server() + "/client/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Adds app-identifier, app-version and app-platform, and once the user has signed in (prefs
     * sina_uid and sina_token) uid and token, to the query of each call.
     */
    private static Response addCommonParams(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder url = request.url().newBuilder()
                .addQueryParameter("app-identifier", DeviceIdUtil.getDeviceId())
                .addQueryParameter("app-version", NetworkUtils.getVersionName())
                .addQueryParameter("app-platform", "android");
        String uid = PrefsManager.getInstance().getString("sina_uid");
        String token = PrefsManager.getInstance().getString("sina_token");
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            url.addQueryParameter("uid", uid).addQueryParameter("token", token);
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
