package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sources.retrofit2.ApiHost;

/**
 * Stand-in for the Weibo SDK's AsyncWeiboRunner (the SDK is not served). It sends the request over
 * HTTP on a worker thread, to the URL after {@link ApiHost#rewrite(String)} (so api.weibo.com is
 * answered by the stand-in server), and answers the listener on the main thread: the body of a 2xx
 * response to onComplete, anything else to onWeiboException.
 */
public class AsyncWeiboRunner {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The context is not needed by the stand-in. */
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        request(url, params, httpMethod, listener);
    }

    /** Sends a "GET" (parameters in the query) or "POST" (parameters as a form) request. */
    public static void request(final String url, final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final String body = execute(url, params, httpMethod);
                main.post(() -> {
                    if (listener != null) {
                        listener.onComplete(body);
                    }
                });
            } catch (final WeiboException e) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onWeiboException(e);
                    }
                });
            }
        });
    }

    private static String execute(String url, WeiboParameters params, String httpMethod) {
        String target = ApiHost.rewrite(url);
        String query = params == null ? "" : params.encodeUrl();
        Request.Builder builder = new Request.Builder();
        if ("POST".equalsIgnoreCase(httpMethod)) {
            builder.url(target).post(RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), query));
        } else {
            builder.url(query.isEmpty() ? target : target + (target.contains("?") ? "&" : "?") + query);
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new WeiboException("HTTP " + response.code() + ": " + body);
            }
            return body;
        } catch (IOException | IllegalArgumentException e) {
            throw new WeiboException(String.valueOf(e.getMessage()), e);
        }
    }
}
