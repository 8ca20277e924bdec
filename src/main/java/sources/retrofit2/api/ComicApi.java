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

import io.reactivex.d_2;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.k;
import retrofit2.b.o;
import retrofit2.b.s;
import retrofit2.b.t;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.response.RawResponse;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.subscriber.ResultTransformer;

/**
 * Comic, chapter, comment, tucao, ticket and home-page calls; each method forwards its arguments
 * to ComicService and subscribes through BaseApi.
 */
public class ComicApi extends BaseApi {

    ComicService comicService = ApiClient.getRetrofit().X(ComicService.class);

    public ComicApi(DisposableHost callback) {
        super(callback);
    }

    public io.reactivex.e.a_2 loadComic(String comicId, ResultObserver<ComicDetailBean> resultObserver) {
        return subscribe(comicService.getComicDetail(comicId), resultObserver);
    }

    public io.reactivex.e.a_2 loadPlayChapter(String chapterId, ResultObserver<ChapterContentBean> resultObserver) {
        return subscribe(comicService.getChapterPlay(chapterId), resultObserver);
    }

    // Subscribes on the caller's thread and does not register with the host.
    public io.reactivex.e.a_2 loadPlay(String comicId, ResultObserver<ChapterContentBean> resultObserver) {
        io.reactivex.e.a_2 disposable = (io.reactivex.e.a_2) comicService.getChapterPlay(comicId)
                            .a(ResultTransformer.getInstance())
                            .c(resultObserver);
        return disposable;
    }

    public io.reactivex.e.a_2 loadTcBatchList(String imgIds, int page, int pageNum,
            ResultObserver<TucaoListBean> resultObserver) {
        return subscribe(comicService.getTcBatchList(imgIds, pageNum), resultObserver);
    }

    /**
     * pageNum and rowNum go out as page_num and row_num, and orderType as order_type, all
     * unchanged.
     */
    public io.reactivex.e.a_2 loadCommentList(String comicId, String chapterId, int pageNum, int rowNum, String orderType,
            ResultObserver<CommentListBean> resultObserver) {
        return subscribe(comicService.getCommentList(comicId, chapterId, pageNum, rowNum, orderType),
                resultObserver);
    }

    public io.reactivex.e.a_2 loadReplyList(String commentId, ResultObserver<CommentListBean> resultObserver) {
        return subscribe(comicService.getReplyList(commentId), resultObserver);
    }

    /**
     * type picks the path under comic/ (see postComment); the other strings go out under their
     * snake_case names.
     */
    public io.reactivex.e.a_2 sendComment(String type, String chapterId, String sendWeibo, String content,
            String atAuthor, String objectId, String parentId, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(comicService.postComment(type, chapterId, sendWeibo, content, atAuthor, objectId,
                parentId), resultObserver);
    }

    public io.reactivex.e.a_2 deleteComment(String commentId, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(comicService.deleteComment(commentId), resultObserver);
    }

    /**
     * ticket_num goes out as ticket_number with no range check here, so zero or negative counts
     * are sent unchanged.
     */
    public io.reactivex.e.a_2 addCreditTicket(String comicId, int ticketNum, ResultObserver<TicketInfoBean> resultObserver) {
        return subscribe(comicService.addCreditTicket(comicId, ticketNum), resultObserver);
    }

    public io.reactivex.e.a_2 loadCreditRank(String comicId, ResultObserver<VoteRankBean> resultObserver) {
        return subscribe(comicService.getCreditRank(comicId), resultObserver);
    }


    public io.reactivex.e.a_2 sendTcComment(String comicId, String chapterId, String imgId, String authorId,
            String content, int x, int y, ResultObserver<TucaoIdBean> resultObserver) {
        // Only comic, chapter, image, author, text and position come from the caller; txt_color
        // and txt_bgcolor are sent empty, page_dir "left", needle_dir "upleft" and pageStart "0"
        // on every call.
        return subscribe(comicService.sendTc(comicId, chapterId, imgId, authorId, content,
                "", "", x, y, "left", "upleft", "0"),
                resultObserver);
    }

    public io.reactivex.e.a_2 loadCateList(ResultObserver<CategoryBean> resultObserver) {
        return subscribe(comicService.getCateList(), resultObserver);
    }

    public io.reactivex.e.a_2 loadComicList(String cateId, int pageNum, ResultObserver<HomePageBean> resultObserver) {
        // row_num is fixed at 20 and order_type at "update_time"; callers only choose the category
        // and the page.
        return subscribe(comicService.getComicList(cateId, pageNum, 20, "update_time"),
                resultObserver);
    }

    public io.reactivex.e.a_2 loadFemaleHome(ResultObserver<HomePageBean> resultObserver) {
        return subscribe(comicService.getFemaleHome(), resultObserver);
    }

    public io.reactivex.e.a_2 loadMaleHome(ResultObserver<HomePageBean> resultObserver) {
        return subscribe(comicService.getMaleHome(), resultObserver);
    }

    public io.reactivex.e.a_2 loadHomeType(String type, ResultObserver<HomePageBean> resultObserver) {
        return subscribe(comicService.getHomeType(type), resultObserver);
    }

    /**
     * read_json is a string the caller has already built; nothing here builds or checks it.
     */
    public io.reactivex.e.a_2 reportChapterRead(String readJson, ResultObserver<RawResponse> resultObserver) {
        // Passes false, so this report is never registered with the host, unlike every other call
        // in this class.
        return subscribe(comicService.reportChapterRead(readJson), false,
                resultObserver);
    }

    public io.reactivex.e.a_2 loadHomeIndex(ResultObserver<HomeLocationBean> resultObserver) {
        return subscribe(comicService.getHomeIndex(), resultObserver);
    }

    public io.reactivex.e.a_2 loadRecommend(String locationEn, ResultObserver<HomePageBean> resultObserver) {
        return subscribe(comicService.getRecommendList(locationEn), resultObserver);
    }

    public interface ComicService {
        @f("comic/show")
        d_2<DataResponse<ComicDetailBean>> getComicDetail(@t("comic_id") String comic_id);

        @f("home/cate_list")
        d_2<DataResponse<CategoryBean>> getCateList();

        @f("home/female")
        d_2<DataResponse<HomePageBean>> getFemaleHome();

        @f("home/male")
        d_2<DataResponse<HomePageBean>> getMaleHome();

        /**
         * 60 * 60 * 24 * 28 = 2,419,200 seconds, i.e. 28 days; the product folds into a constant
         * string, as an annotation value must be.
         */
        @k("Cache-Control:public,max-age=" + 60 * 60 * 24 * 28)
        @f("home/index")
        d_2<DataResponse<HomeLocationBean>> getHomeIndex();

        @f("comic/comment_list")
        d_2<DataResponse<CommentListBean>> getCommentList(@t("comic_id") String comic_id,
                @t("chapter_id") String chapter_id, @t("page_num") int page_num, @t("row_num") int row_num,
                @t("order_type") String order_type);

        /**
         * The type argument fills {type}, so this one method can post to whichever comic/ endpoint
         * the caller names.
         */
        @e
        @o("comic/{type}")
        d_2<DataResponse<RawResultParser>> postComment(@s("type") String type,
                @c("chapter_id") String chapter_id, @c("send_weibo") String send_weibo,
                @c("content") String content, @c("at_author") String at_author, @c("object_id") String object_id,
                @c("parent_id") String parent_id);

        @e
        @o("comic/send_tc")
        d_2<DataResponse<TucaoIdBean>> sendTc(@c("comic_id") String comic_id,
                @c("chapter_id") String chapter_id, @c("image_id") String image_id,
                @c("author_sina_user_id") String author_sina_user_id, @c("txt_str") String txt_str,
                @c("txt_color") String txt_color, @c("txt_bgcolor") String txt_bgcolor,
                @c("x") int x, @c("y") int y, @c("page_dir") String page_dir,
                @c("needle_dir") String needle_dir, @c("pageStart") String pageStart);

        @f("comic/comic_list")
        d_2<DataResponse<HomePageBean>> getComicList(@t("cate_id") String cate_id, @t("page_num") int page_num,
                @t("row_num") int row_num, @t("order_type") String order_type);

        @f("comic/play")
        d_2<DataResponse<ChapterContentBean>> getChapterPlay(@t("chapter_id") String chapter_id);

        @e
        @o("tongji/read_chapter")
        d_2<DataResponse<RawResponse>> reportChapterRead(@c("read_json") String read_json);

        @f("comic/reply_list")
        d_2<DataResponse<CommentListBean>> getReplyList(@t("comment_id") String comment_id);

        @e
        @o("comic/delete_comment")
        d_2<DataResponse<RawResultParser>> deleteComment(@c("comment_id") String comment_id);

        @f("comic/credit_ticket_rank")
        d_2<DataResponse<VoteRankBean>> getCreditRank(@t("comic_id") String comic_id);

        /**
         * For example, type "female" gives home/female, the same path as getFemaleHome.
         */
        @f("home/{type}")
        d_2<DataResponse<HomePageBean>> getHomeType(@s("type") String type);

        @f("home/recommend_list")
        d_2<DataResponse<HomePageBean>> getRecommendList(@t("location_en") String location_en);

        /**
         * All image ids travel together in the single image_id_list string.
         */
        @f("comic/tc_batch_list")
        d_2<DataResponse<TucaoListBean>> getTcBatchList(@t("image_id_list") String image_id_list,
                @t("row_num") int row_num);

        @e
        @o("comic/add_credit_ticket")
        d_2<DataResponse<TicketInfoBean>> addCreditTicket(@c("comic_id") String comicId,
                @c("ticket_number") int ticket_num);

    }
}
