/*
 * Checks each response's envelope and routes every error through ExceptionHandler, both the errors
 * it throws and those from upstream. Because of this, subscribers only ever receive ApiException.
 * getInstance hands out one shared instance for all data types, and the transformer keeps no state
 * between calls.
 */
package sources.retrofit2.subscriber;

import com.sina.vcomic.R;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import sources.retrofit2.exception.ApiException;
import sources.retrofit2.exception.ExceptionHandler;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.response.Parser;

/**
 * 用来统一检查Http返回的code，并将出错的情况统一转换为ApiException
 *
 * @param <T> Subscriber真正需要的数据类型，也就是Data部分的数据类型
 */
public class ResultTransformer<T extends Parser> implements FlowableTransformer<DataResponse<T>, DataResponse<T>> {

    private static ResultTransformer instance = null;

    @Override
    public Publisher<DataResponse<T>> apply(Flowable<DataResponse<T>> upstream) {
        // A null response becomes a type 1 error. Everything thrown here or upstream then goes to
        // ExceptionHandler, which returns an ApiException unchanged, so the type 3 error below
        // keeps its server code even while offline.
        return upstream.map((Function<DataResponse<T>, DataResponse<T>>) response -> {
            if (response == null)
                throw new ApiException(null, 1, 0, R.string.error_http_fail);
            else if (!response.isSuccess()){
                // A failed envelope becomes type 3 with the server's own code and message, for
                // example code 0 with its message text.
                throw new ApiException(null, 3, response.base.code, response.base.message);
            }
            return response;
        }).onErrorResumeNext((Throwable throwable) -> Flowable.error(ExceptionHandler.handle(throwable)));
    }

    public static ResultTransformer getInstance(){
        // The instance is created lazily on the first call; the inner check stops two threads that
        // both saw null from building two instances.
        if(instance == null)
            synchronized (ResultTransformer.class){
                if(instance == null){
                    instance = new ResultTransformer();
                }
            }
        return instance;
    }

}
