/*
 * Base subscriber for requests. It drops callbacks once the owning BaseActivity's view is
 * destroyed, hands successful responses to onSuccess, and turns every error into an ApiException
 * for onError.
 */
package sources.retrofit2.subscriber;

import android.app.Activity;
import android.content.Context;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.util.NetworkUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.response.Parser;

public abstract class ResultObserver<T extends Parser> extends DisposableSubscriber<DataResponse<T>> {

    protected Context context;

    public ResultObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        if (checkActivityViewDestory())
            return;
        ApiException exception;
        if(e instanceof ApiException)
            exception = (ApiException) e;
        else {
            // Errors that are not already ApiExceptions become type 4 with the generic failure
            // message.
            exception = new ApiException(e, 4, 0, R.string.error_http_fail);
        }
        onError(exception);
    }

    protected abstract void onError(ApiException e);

    @Override
    public void onNext(DataResponse<T> t) {
        if (checkActivityViewDestory())
            return;
        // Passes the parsed bean and the envelope separately, so subclasses can also read the code
        // and message.
        onSuccess(t.data, t.base);
    }

    protected abstract void onSuccess(T data, BaseResponse base);

    @Override
    public void onComplete() {

    }

    /**
     * True only when the context resolves to a BaseActivity whose view is destroyed; a null
     * activity or another Activity type lets callbacks run.
     */
    private boolean checkActivityViewDestory(){
        Activity activity = NetworkUtils.getActivity(context);
        return null != activity && activity instanceof BaseActivity && ((BaseActivity)activity).isViewDestroyed();
    }
}
