/*
 * Lists pictures, shows a single picture entry, follows or unfollows an author and lists one
 * author's pictures. Each method builds a request through PictureService and hands it to
 * BaseApi.subscribe, which runs it on the io scheduler, delivers on the main thread through
 * ResultTransformer and registers the subscriber with the host if one was given.
 */
package sources.retrofit2.api;

import android.support.annotation.Nullable;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.preview.PreviewListBean;
import com.sina.vcomic.bean.preview.PreviewRecommendBean;
import com.sina.vcomic.control.DisposableHost;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

public class PictureApi extends BaseApi {

    /**
     * Built once per PictureApi instance from ApiClient's Retrofit.
     */
    private PictureService pictureService = ApiClient.getRetrofit().create(PictureService.class);

    public PictureApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    /**
     * page and limit go straight into the query, for example page=2&limit=20.
     */
    public DisposableSubscriber loadPicList(ResultObserver<PreviewListBean> resultObserver, int page, int limit) {
        return subscribe(pictureService.getPicList(page, limit), resultObserver);
    }

    public DisposableSubscriber loadPicShow(ResultObserver<PreviewRecommendBean> resultObserver, String wbId) {
        return subscribe(pictureService.getPicShow(wbId), resultObserver);
    }

    public DisposableSubscriber subscribeAuthor(ResultObserver<RawResultParser> resultObserver, String authorId) {
        // Follows the author through the service's subscribe method; that is an HTTP call and has
        // nothing to do with the Rx subscribe inherited from BaseApi.
        return subscribe(pictureService.subscribe(authorId), resultObserver);
    }

    public DisposableSubscriber cancelSubscribe(ResultObserver<RawResultParser> resultObserver, String authorId) {
        return subscribe(pictureService.cancelSubscribe(authorId), resultObserver);
    }

    /**
     * authorId is sent under the key author_uid, not author_id as in the follow calls.
     */
    public DisposableSubscriber loadUserPics(ResultObserver<PreviewListBean> resultObserver, int page, int limit, String authorId) {
        return subscribe(pictureService.getUserPicList(page, limit, authorId), resultObserver);
    }

    public interface PictureService {

        @GET("picture/pic_list")
        Flowable<DataResponse<PreviewListBean>> getPicList(@Query("page") int page, @Query("limit") int limit);

        @GET("picture/show")
        Flowable<DataResponse<PreviewRecommendBean>> getPicShow(@Query("wb_id") String wbId);

        @POST("picture/subscribe")
        Flowable<DataResponse<RawResultParser>> subscribe(@Query("author_id") String authorId);

        @POST("picture/cancel_subscribe")
        Flowable<DataResponse<RawResultParser>> cancelSubscribe(@Query("author_id") String authorId);

        /**
         * Despite being a listing, this is a POST; page, limit and author_uid are all query
         * parameters.
         */
        @POST("picture/user_pic_list")
        Flowable<DataResponse<PreviewListBean>> getUserPicList(@Query("page") int page, @Query("limit") int limit,
                                                          @Query("author_uid") String authorId);

    }
}
