/*
 * Wraps a set of comic-app HTTP endpoints as Retrofit calls. Each resulting Flowable is handed,
 * together with the caller's ResultObserver, to the subscribe method inherited from BaseApi. The
 * constructor builds the ComicService proxy once per ComicModel, and every public method reuses
 * it. Each public method turns its int or boolean argument into the string the endpoint expects
 * and picks the matching ComicService call. It then returns whatever DisposableSubscriber the
 * inherited subscribe gives back. Responses are typed as DataResponse of a Parser bean, which is
 * what GsonConverterFactory requires before it will produce a response converter.
 */
package sources.retrofit2.api;

import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.comment.CommentListBean;
import com.sina.vcomic.bean.f.AppConfigBean;
import com.sina.vcomic.bean.f.AuthorRecommendBean;
import com.sina.vcomic.bean.f.PurchaseBean;
import com.sina.vcomic.control.DisposableHost;
import com.sina.vcomic.db.UserBean;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

public class ComicModel extends BaseApi {

    /**
     * Retrofit-generated proxy. It is package-private and not final, but only the constructor here
     * assigns it.
     */
    ComicService service;

    /**
     * The host is passed up to BaseApi before the service is created, so the inherited state
     * exists before any request method can run.
     */
    public ComicModel(DisposableHost disposableHost) {
        super(disposableHost);
        service = ApiClient.getRetrofit().create(ComicService.class);
    }

    public interface ComicService {

        @GET(value = "user/login_user_info")
        Flowable<DataResponse<UserBean>> getUserInfo();

        @GET(value = "user/login_callback")
        Flowable<DataResponse<RawResultParser>> getLoginCallback();

        @GET(value = "picture/subscribe_author_list")
        Flowable<DataResponse<AuthorRecommendBean>> getSubscribedAuthors();

        /**
         * page_num is sent as a query string, so page 3 becomes page_num=3 in the URL.
         */
        @GET(value = "comic/comment_list")
        Flowable<DataResponse<CommentListBean>> getCommentList(@Query(value = "page_num") String pageNum);

        @GET(value = "home/android_config")
        Flowable<DataResponse<AppConfigBean>> getAndroidConfig();

        @GET(value = "order_comic/order_list")
        Flowable<DataResponse<PurchaseBean>> getOrderList(@Query(value = "page_num") String pageNum);

        @GET(value = "order_chapter/order_chapter_list")
        Flowable<DataResponse<PurchaseBean>> getOrderChapterList(@Query(value = "page_num") String pageNum);

        @GET(value = "picture/subscribe")
        Flowable<DataResponse<RawResultParser>> subscribe(@Query(value = "author_id") String authorId);

        @GET(value = "picture/cancel_subscribe")
        Flowable<DataResponse<RawResultParser>> cancelSubscribe(@Query(value = "author_id") String authorId);

        /**
         * FormUrlEncoded is required for the Field parameter; the value travels in the POST body
         * as is_subscribe=true or is_subscribe=false.
         */
        @FormUrlEncoded
        @POST(value = "user/save_device_token")
        Flowable<DataResponse<RawResultParser>> saveDeviceToken(@Field(value = "is_subscribe") String isSubscribe);

    }

    public DisposableSubscriber getUserInfo(ResultObserver<UserBean> observer){
        return subscribe(service.getUserInfo(), observer);
    }

    /**
     * String.valueOf turns the page number into the query text, so 1 becomes "1"; no range check
     * is made here.
     */
    public DisposableSubscriber getOrderList(ResultObserver<PurchaseBean> observer, int pageNum){
        return subscribe(service.getOrderList(String.valueOf(pageNum)), observer);
    }

    public DisposableSubscriber getOrderChapterList(ResultObserver<PurchaseBean> observer, int pageNum){
        return subscribe(service.getOrderChapterList(String.valueOf(pageNum)), observer);
    }

    public DisposableSubscriber getSubscribedAuthors(ResultObserver<AuthorRecommendBean> observer){
        return subscribe(service.getSubscribedAuthors(), observer);
    }

    /**
     * Overloads the inherited subscribe by argument order: this method takes (observer, authorId),
     * while the inner call passes (Flowable, observer), so the call does not recurse.
     */
    public DisposableSubscriber subscribe(ResultObserver<RawResultParser> observer, String authorId){
        return subscribe(service.subscribe(authorId), observer);
    }

    public DisposableSubscriber cancelSubscribe(ResultObserver<RawResultParser> observer, String authorId){
        return subscribe(service.cancelSubscribe(authorId), observer);
    }

    public DisposableSubscriber getCommentList(ResultObserver<CommentListBean> observer, int pageNum){
        return subscribe(service.getCommentList(String.valueOf(pageNum)), observer);
    }

    public DisposableSubscriber getAndroidConfig(ResultObserver<AppConfigBean> observer){
        return subscribe(service.getAndroidConfig(), observer);
    }

    /**
     * The boolean is sent as the text "true" or "false".
     */
    public DisposableSubscriber saveDeviceToken(ResultObserver<RawResultParser> observer, boolean isSubscribe){
        return subscribe(service.saveDeviceToken(String.valueOf(isSubscribe)), observer);
    }

    public DisposableSubscriber getLoginCallback(ResultObserver<RawResultParser> observer){
        return subscribe(service.getLoginCallback(), observer);
    }
}
