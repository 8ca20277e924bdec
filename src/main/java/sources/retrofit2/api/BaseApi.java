package sources.retrofit2.api;

import android.support.annotation.Nullable;

import io.reactivex.d_2;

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
    public io.reactivex.e.a_2 subscribe(d_2 observable, io.reactivex.e.a_2 resultObserver) {
        io.reactivex.e.a_2 disposable = (io.reactivex.e.a_2) observable.b(io.reactivex.d.a_2.wX())
                .a(io.reactivex.a.b.a_2.wH())
                .a(ResultTransformer.getInstance())
                .c(resultObserver);
        if (callback != null) {
            callback.addDisposable(disposable);
        }
        return disposable;
    }

    /**
     * Like {@link #subscribe(d_2, io.reactivex.e.a_2)}, but the subscription is only
     * registered with the host when needDispose is true.
     */
    public io.reactivex.e.a_2 subscribe(d_2 observable, boolean needDispose, io.reactivex.e.a_2 resultObserver) {
        io.reactivex.e.a_2 disposable = (io.reactivex.e.a_2) observable.b(io.reactivex.d.a_2.wX())
                .a(io.reactivex.a.b.a_2.wH())
                .a(ResultTransformer.getInstance())
                .c(resultObserver);
        // A false needDispose keeps the subscription out of the host even when one is present.
        if (callback != null && needDispose) {
            callback.addDisposable(disposable);
        }
        return disposable;
    }

}
