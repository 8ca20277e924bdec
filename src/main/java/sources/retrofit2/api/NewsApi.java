/*
 * Provides the news feed endpoints: listing news, liking a story, and listing, sending and
 * deleting comments and their replies. Every method builds a request through NewsService and hands
 * it to BaseApi.subscribe, so work runs on the io scheduler, results arrive on the main thread
 * after ResultTransformer, and the subscriber is added to the host when one was given. Reads use
 * GET with query parameters, and writes use form-encoded POSTs.
 */
package sources.retrofit2.api;

import android.support.annotation.Nullable;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.info.InfoCommentListBean;
import com.sina.vcomic.bean.info.InfoListBean;
import com.sina.vcomic.control.DisposableHost;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

public class NewsApi extends BaseApi {

    /**
     * Built once per NewsApi instance from ApiClient's Retrofit.
     */
    NewsService newsService = ApiClient.getRetrofit().create(NewsService.class);

    public NewsApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    /**
     * page is sent unchanged as page_num; any paging base is left to the server.
     */
    public DisposableSubscriber loadNewsList(int page, ResultObserver<InfoListBean> resultObserver) {
        return subscribe(newsService.getNewsList(page), resultObserver);
    }

    /**
     * The like endpoint takes a generic object_id/object_type pair; this method fixes object_type
     * to "news", so newId must be a news id.
     */
    public DisposableSubscriber likeNews(String newId, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(newsService.likeObject(newId, "news"), resultObserver);
    }

    public DisposableSubscriber loadNewsComments(String newId, int pageNo, ResultObserver<InfoCommentListBean> resultObserver) {
        return subscribe(newsService.getNewsComments(newId, pageNo), resultObserver);
    }

    /**
     * A top-level comment is attached by news_id, while sendNewsReply attaches to an existing
     * comment by comment_id.
     */
    public DisposableSubscriber sendNewsComment(String newsId, String content, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(newsService.sendComment(newsId, content), resultObserver);
    }

    public DisposableSubscriber sendNewsReply(String commentId, String content, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(newsService.sendReply(commentId, content), resultObserver);
    }

    /**
     * Replies are paged per comment: commentId goes out as comment_id and pageNo as page_num.
     */
    public DisposableSubscriber loadNewsReplies(String commentId, int pageNo, ResultObserver<InfoCommentListBean> resultObserver) {
        return subscribe(newsService.getNewsReplyList(commentId, pageNo), resultObserver);
    }

    public DisposableSubscriber deleteNewsComment(String commentId, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(newsService.deleteComment(commentId), resultObserver);
    }

    /**
     * Replies are deleted through their own endpoint, keyed by reply_id rather than comment_id.
     */
    public DisposableSubscriber deleteNewsReply(String replyId, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(newsService.deleteReply(replyId), resultObserver);
    }

    public interface NewsService {

        @GET("news/news_list")
        Flowable<DataResponse<InfoListBean>> getNewsList(@Query("page_num") int pageNo);

        /**
         * Form-encoded, so both values travel in the POST body.
         */
        @FormUrlEncoded
        @POST("news/zan")
        Flowable<DataResponse<RawResultParser>> likeObject(@Field("object_id") String newId, @Field("object_type") String objectType);

        @GET("news/news_comment_list")
        Flowable<DataResponse<InfoCommentListBean>> getNewsComments(@Query("news_id") String newId, @Query("page_num") int pageNo);

        @FormUrlEncoded
        @POST("news/send_comment")
        Flowable<DataResponse<RawResultParser>> sendComment(@Field("news_id") String newsId, @Field("content") String content);

        @FormUrlEncoded
        @POST("news/send_reply")
        Flowable<DataResponse<RawResultParser>> sendReply(@Field("comment_id") String commentId, @Field("content") String content);

        /**
         * Same paging parameter name as the other news lists, page_num.
         */
        @GET("news/news_reply_list")
        Flowable<DataResponse<InfoCommentListBean>> getNewsReplyList(@Query("comment_id") String commentId, @Query("page_num") int pageNo);

        @FormUrlEncoded
        @POST("news/delete_comment")
        Flowable<DataResponse<RawResultParser>> deleteComment(@Field("comment_id") String commentId);

        @FormUrlEncoded
        @POST("news/delete_reply")
        Flowable<DataResponse<RawResultParser>> deleteReply(@Field("reply_id") String replyId);
    }
}
