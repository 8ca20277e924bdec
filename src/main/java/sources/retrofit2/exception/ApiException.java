/*
 * Unchecked exception carrying a category (type), a code and a user-facing message for failed
 * requests.
 */
package sources.retrofit2.exception;

import com.sina.vcomic.VcomicApplication;

/**
 * 用于显示异常信息
 */
public class ApiException extends RuntimeException {

    public int code;
    public String msg;
    /**
     * Category as assigned by ExceptionHandler, ResultTransformer and ResultObserver: 1 parse
     * failure, 2 connectivity, 3 HTTP or server error, 4 anything else.
     */
    public int type;
    public ApiException(Throwable cause, int type, int code, String msg) {
        super(cause);
        this.code = code;
        this.type = type;
        this.msg = msg;
    }

    /**
     * Here msg is a string resource id, resolved into text through the application instance at
     * construction.
     */
    public ApiException(Throwable cause, int type, int code, int msg) {
        super(cause);
        this.code = code;
        this.type = type;
        this.msg = VcomicApplication.instance.getResources().getString(msg);
    }

    @Override
    public String getMessage() {
        // Returns msg instead of the cause's message.
        return msg;
    }
}
