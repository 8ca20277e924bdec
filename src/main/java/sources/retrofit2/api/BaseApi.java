package sources.retrofit2.api;

import android.support.annotation.Nullable;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import com.sina.vcomic.control.DisposableHost;

import sources.retrofit2.subscriber.ResultTransformer;

/**
 * Base for the API classes below; each subclass builds its service and sends every call through
 * subscribe.
 */
public class BaseApi {
    /**
     * May be null; every subscribe then skips registration and only returns the subscription to
     * the caller.
     */
    DisposableHost callback;

    public BaseApi(@Nullable DisposableHost callback) {
        this.callback = callback;
    }

    /**
     * Schedules the request, applies the result transformer and registers the
     * subscription with the host, if there is one.
     */
    public DisposableSubscriber subscribe(Flowable observable, DisposableSubscriber resultObserver) {
        DisposableSubscriber disposable = (DisposableSubscriber) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResultTransformer.getInstance())
                .subscribeWith(resultObserver);
        if (callback != null) {
            callback.addDisposable(disposable);
        }
        return disposable;
    }

    /**
     * Like {@link #subscribe(Flowable, DisposableSubscriber)}, but the subscription is only
     * registered with the host when needDispose is true.
     */
    public DisposableSubscriber subscribe(Flowable observable, boolean needDispose, DisposableSubscriber resultObserver) {
        DisposableSubscriber disposable = (DisposableSubscriber) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResultTransformer.getInstance())
                .subscribeWith(resultObserver);
        // A false needDispose keeps the subscription out of the host even when one is present.
        if (callback != null && needDispose) {
            callback.addDisposable(disposable);
        }
        return disposable;
    }

}
