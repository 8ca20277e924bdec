/*
 * Exposes the comic server's endpoints for comic details, chapter content, comments, image
 * annotations ("tc"), credit tickets, categories and home pages as methods that start a request
 * and return its subscriber. Each public method builds a cold Flowable from the Retrofit-generated
 * ComicService and, except loadPlay, passes it to a BaseApi.subscribe overload. That overload
 * moves the request to the io scheduler, delivers on the Android main thread, runs
 * ResultTransformer over it and, where allowed, adds the subscriber to the DisposableHost given to
 * the constructor. The caller's ResultObserver receives what ResultTransformer emits, and nothing
 * goes over the network until subscription.
 */
package sources.retrofit2.api;

import com.sina.vcomic.bean.comic.ChapterContentBean;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.bean.comment.CommentListBean;
import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.b.CategoryBean;
import com.sina.vcomic.bean.b.HomeLocationBean;
import com.sina.vcomic.bean.b.HomePageBean;
import com.sina.vcomic.bean.e.TucaoIdBean;
import com.sina.vcomic.bean.e.TucaoListBean;
import com.sina.vcomic.bean.rank.TicketInfoBean;
import com.sina.vcomic.bean.rank.VoteRankBean;
import com.sina.vcomic.control.DisposableHost;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.response.RawResponse;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.subscriber.ResultTransformer;

/**
 * The host may be null, as BaseApi allows; then the returned DisposableSubscriber is the only
 * handle for cancelling a request.
 */
public class ComicApi extends BaseApi {

    /**
     * Built once per ComicApi instance from the Retrofit that ApiClient supplies; its methods only
     * describe requests, and each returned Flowable makes its HTTP call when subscribed.
     */
    ComicService comicService = ApiClient.getRetrofit().create(ComicService.class);

    public ComicApi(DisposableHost callback) {
        super(callback);
    }

    public DisposableSubscriber loadComic(String comicId, ResultObserver<ComicDetailBean> resultObserver) {
        return subscribe(comicService.getComicDetail(comicId), resultObserver);
    }

    public DisposableSubscriber loadPlayChapter(String chapterId, ResultObserver<ChapterContentBean> resultObserver) {
        return subscribe(comicService.getChapterPlay(chapterId), resultObserver);
    }

    // Subscribes on the caller's thread and does not register with the host.
    public DisposableSubscriber loadPlay(String comicId, ResultObserver<ChapterContentBean> resultObserver) {
        // Makes the same comic/play request as loadPlayChapter, with the argument sent as the
        // chapter_id query parameter; ResultTransformer is still applied, and only the caller
        // holds the returned subscriber for disposal.
        return (DisposableSubscriber) comicService.getChapterPlay(comicId)
                            .compose(ResultTransformer.getInstance())
                            .subscribeWith(resultObserver);
    }

    public DisposableSubscriber loadTcBatchList(String imgIds, int page, int pageNum,
            ResultObserver<TucaoListBean> resultObserver) {
        // imgIds goes out as the single image_id_list query value and pageNum as row_num, so
        // pageNum 10 produces row_num=10.
        return subscribe(comicService.getTcBatchList(imgIds, pageNum), resultObserver);
    }

    public DisposableSubscriber loadCommentList(String comicId, String chapterId, int pageNum, int rowNum, String orderType,
            ResultObserver<CommentListBean> resultObserver) {
        // All five values become query parameters: pageNum as page_num, rowNum as row_num and
        // orderType as order_type.
        return subscribe(comicService.getCommentList(comicId, chapterId, pageNum, rowNum, orderType),
                resultObserver);
    }

    public DisposableSubscriber loadReplyList(String commentId, ResultObserver<CommentListBean> resultObserver) {
        return subscribe(comicService.getReplyList(commentId), resultObserver);
    }

    public DisposableSubscriber sendComment(String type, String chapterId, String sendWeibo, String content,
            String atAuthor, String objectId, String parentId, ResultObserver<RawResultParser> resultObserver) {
        // type is substituted into the path, so type "x" posts to comic/x; the other six strings
        // become form fields.
        return subscribe(comicService.postComment(type, chapterId, sendWeibo, content, atAuthor, objectId,
                parentId), resultObserver);
    }

    public DisposableSubscriber deleteComment(String commentId, ResultObserver<RawResultParser> resultObserver) {
        // The comment id is sent as a form field in a POST, not in the URL.
        return subscribe(comicService.deleteComment(commentId), resultObserver);
    }

    public DisposableSubscriber addCreditTicket(String comicId, int ticketNum, ResultObserver<TicketInfoBean> resultObserver) {
        return subscribe(comicService.addCreditTicket(comicId, ticketNum), resultObserver);
    }

    public DisposableSubscriber loadCreditRank(String comicId, ResultObserver<VoteRankBean> resultObserver) {
        return subscribe(comicService.getCreditRank(comicId), resultObserver);
    }


    public DisposableSubscriber sendTcComment(String comicId, String chapterId, String imgId, String authorId,
            String content, int x, int y, ResultObserver<TucaoIdBean> resultObserver) {
        // Only the text, ids and position vary per call: txt_color and txt_bgcolor are sent as
        // empty strings, page_dir as "left", needle_dir as "upleft" and pageStart as "0", while x
        // and y are sent as integers.
        return subscribe(comicService.sendTc(comicId, chapterId, imgId, authorId, content,
                "", "", x, y, "left", "upleft", "0"),
                resultObserver);
    }

    public DisposableSubscriber loadCateList(ResultObserver<CategoryBean> resultObserver) {
        return subscribe(comicService.getCateList(), resultObserver);
    }

    public DisposableSubscriber loadComicList(String cateId, int pageNum, ResultObserver<HomePageBean> resultObserver) {
        // Page size and ordering are fixed, so pageNum 3 becomes
        // page_num=3&row_num=20&order_type=update_time along with the given cate_id.
        return subscribe(comicService.getComicList(cateId, pageNum, 20, "update_time"),
                resultObserver);
    }

    public DisposableSubscriber loadFemaleHome(ResultObserver<HomePageBean> resultObserver) {
        return subscribe(comicService.getFemaleHome(), resultObserver);
    }

    public DisposableSubscriber loadMaleHome(ResultObserver<HomePageBean> resultObserver) {
        return subscribe(comicService.getMaleHome(), resultObserver);
    }

    public DisposableSubscriber loadHomeType(String type, ResultObserver<HomePageBean> resultObserver) {
        return subscribe(comicService.getHomeType(type), resultObserver);
    }

    public DisposableSubscriber reportChapterRead(String readJson, ResultObserver<RawResponse> resultObserver) {
        // Uses the needDispose overload with false: scheduling and ResultTransformer apply as
        // usual, but the host never receives the subscriber, so only the returned one can cancel
        // the upload.
        return subscribe(comicService.reportChapterRead(readJson), false,
                resultObserver);
    }

    public DisposableSubscriber loadHomeIndex(ResultObserver<HomeLocationBean> resultObserver) {
        return subscribe(comicService.getHomeIndex(), resultObserver);
    }

    public DisposableSubscriber loadRecommend(String locationEn, ResultObserver<HomePageBean> resultObserver) {
        return subscribe(comicService.getRecommendList(locationEn), resultObserver);
    }

    /**
     * Retrofit turns each method into an HTTP call against the base URL of ApiClient's Retrofit;
     * every response type is wrapped in DataResponse, the form the subscribe path in BaseApi
     * receives.
     */
    public interface ComicService {
        @GET("comic/show")
        Flowable<DataResponse<ComicDetailBean>> getComicDetail(@Query("comic_id") String comic_id);

        @GET("home/cate_list")
        Flowable<DataResponse<CategoryBean>> getCateList();

        @GET("home/female")
        Flowable<DataResponse<HomePageBean>> getFemaleHome();

        @GET("home/male")
        Flowable<DataResponse<HomePageBean>> getMaleHome();

        /**
         * Annotation values must be compile-time constants, so the max-age is written as an
         * expression: 60*60*24*28 = 2,419,200 seconds, which is 28 days. The header is added only
         * to the home/index request.
         */
        @Headers("Cache-Control:public,max-age=" + 60 * 60 * 24 * 28)
        @GET("home/index")
        Flowable<DataResponse<HomeLocationBean>> getHomeIndex();

        @GET("comic/comment_list")
        Flowable<DataResponse<CommentListBean>> getCommentList(@Query("comic_id") String comic_id,
                @Query("chapter_id") String chapter_id, @Query("page_num") int page_num, @Query("row_num") int row_num,
                @Query("order_type") String order_type);

        @FormUrlEncoded
        @POST("comic/{type}")
        Flowable<DataResponse<RawResultParser>> postComment(@Path("type") String type,
                @Field("chapter_id") String chapter_id, @Field("send_weibo") String send_weibo,
                @Field("content") String content, @Field("at_author") String at_author, @Field("object_id") String object_id,
                @Field("parent_id") String parent_id);

        /**
         * Twelve form fields in all; x and y are written to the body as decimal text.
         */
        @FormUrlEncoded
        @POST("comic/send_tc")
        Flowable<DataResponse<TucaoIdBean>> sendTc(@Field("comic_id") String comic_id,
                @Field("chapter_id") String chapter_id, @Field("image_id") String image_id,
                @Field("author_sina_user_id") String author_sina_user_id, @Field("txt_str") String txt_str,
                @Field("txt_color") String txt_color, @Field("txt_bgcolor") String txt_bgcolor,
                @Field("x") int x, @Field("y") int y, @Field("page_dir") String page_dir,
                @Field("needle_dir") String needle_dir, @Field("pageStart") String pageStart);

        /**
         * row_num and order_type are supplied by loadComicList, which fixes them at 20 and
         * "update_time".
         */
        @GET("comic/comic_list")
        Flowable<DataResponse<HomePageBean>> getComicList(@Query("cate_id") String cate_id, @Query("page_num") int page_num,
                @Query("row_num") int row_num, @Query("order_type") String order_type);

        @GET("comic/play")
        Flowable<DataResponse<ChapterContentBean>> getChapterPlay(@Query("chapter_id") String chapter_id);

        @FormUrlEncoded
        @POST("tongji/read_chapter")
        Flowable<DataResponse<RawResponse>> reportChapterRead(@Field("read_json") String read_json);

        @GET("comic/reply_list")
        Flowable<DataResponse<CommentListBean>> getReplyList(@Query("comment_id") String comment_id);

        @FormUrlEncoded
        @POST("comic/delete_comment")
        Flowable<DataResponse<RawResultParser>> deleteComment(@Field("comment_id") String comment_id);

        @GET("comic/credit_ticket_rank")
        Flowable<DataResponse<VoteRankBean>> getCreditRank(@Query("comic_id") String comic_id);

        /**
         * The path segment comes from type, so type "female" requests the same home/female path
         * that getFemaleHome uses.
         */
        @GET("home/{type}")
        Flowable<DataResponse<HomePageBean>> getHomeType(@Path("type") String type);

        @GET("home/recommend_list")
        Flowable<DataResponse<HomePageBean>> getRecommendList(@Query("location_en") String location_en);

        /**
         * image_id_list carries all image ids in one string, formatted by the caller.
         */
        @GET("comic/tc_batch_list")
        Flowable<DataResponse<TucaoListBean>> getTcBatchList(@Query("image_id_list") String image_id_list,
                @Query("row_num") int row_num);

        /**
         * ticket_num goes out as the ticket_number form field, encoded as decimal text.
         */
        @FormUrlEncoded
        @POST("comic/add_credit_ticket")
        Flowable<DataResponse<TicketInfoBean>> addCreditTicket(@Field("comic_id") String comicId,
                @Field("ticket_number") int ticket_num);

    }
}
