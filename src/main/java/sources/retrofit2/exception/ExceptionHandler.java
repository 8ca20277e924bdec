/*
 * Maps any Throwable from a request onto an ApiException whose type says what kind of failure it
 * was.
 */
package sources.retrofit2.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.util.NetworkUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 用于处理异常
 * 静态方法handle负责解析异常信息
 */

public class ExceptionHandler {

    public static ApiException handle(Throwable e){
        // An existing ApiException passes through unchanged, keeping its server code and message.
        if (e instanceof ApiException)
            return (ApiException) e;

        // Connectivity is checked before the exception type, so while offline even an
        // HttpException becomes type 2 with the network-unavailable message.
        if (!NetworkUtil.isConnected(VcomicApplication.instance))
            return new ApiException(e, 2, 0, R.string.error_net_unavailable);

        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Keeps the HTTP status, so a 404 reply gives type 3 with code 404.
            return new ApiException(e, 3, httpException.code(), R.string.error_http_fail);
        }
        if (e instanceof ConnectException ||
                e instanceof SocketTimeoutException ||
                e instanceof ConnectTimeoutException) {
            return new ApiException(e, 2, 0, R.string.error_http_connection);
        }
        if (e instanceof JSONException ||
                e instanceof ParseException ||
                e instanceof JsonParseException) {
            return new ApiException(e, 1, 0, R.string.error_http_fail);
        }
        // Anything else falls through to type 4, including the IOException that
        // GsonResponseBodyConverter wraps parse errors in.
        return new ApiException(e, 4, 0, R.string.error_http_fail);
    }
}
