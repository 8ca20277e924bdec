package sources.retrofit2.api;

import android.support.annotation.Nullable;

import io.reactivex.d_2;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.info.InfoCommentListBean;
import com.sina.vcomic.bean.info.InfoListBean;
import com.sina.vcomic.control.DisposableHost;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * News list, like, comment and reply calls; replies are posted against a comment id and deleted by
 * their own reply id.
 */
public class NewsApi extends BaseApi {

    NewsService newsService = ApiClient.getRetrofit().X(NewsService.class);

    public NewsApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    /**
     * page goes out unchanged as page_num; no lower bound is enforced here.
     */
    public io.reactivex.e.a_2 loadNewsList(int page, ResultObserver<InfoListBean> resultObserver) {
        return subscribe(newsService.getNewsList(page), resultObserver);
    }

    public io.reactivex.e.a_2 likeNews(String newId, ResultObserver<RawResultParser> resultObserver) {
        // object_type is always "news" from here, even though likeObject takes it as a parameter.
        return subscribe(newsService.likeObject(newId, "news"), resultObserver);
    }

    public io.reactivex.e.a_2 loadNewsComments(String newId, int pageNo, ResultObserver<InfoCommentListBean> resultObserver) {
        return subscribe(newsService.getNewsComments(newId, pageNo), resultObserver);
    }

    public io.reactivex.e.a_2 sendNewsComment(String newsId, String content, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(newsService.sendComment(newsId, content), resultObserver);
    }

    /**
     * A reply is posted against commentId, not against the news id.
     */
    public io.reactivex.e.a_2 sendNewsReply(String commentId, String content, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(newsService.sendReply(commentId, content), resultObserver);
    }

    public io.reactivex.e.a_2 loadNewsReplies(String commentId, int pageNo, ResultObserver<InfoCommentListBean> resultObserver) {
        return subscribe(newsService.getNewsReplyList(commentId, pageNo), resultObserver);
    }

    public io.reactivex.e.a_2 deleteNewsComment(String commentId, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(newsService.deleteComment(commentId), resultObserver);
    }

    public io.reactivex.e.a_2 deleteNewsReply(String replyId, ResultObserver<RawResultParser> resultObserver) {
        return subscribe(newsService.deleteReply(replyId), resultObserver);
    }

    public interface NewsService {

        @f("news/news_list")
        d_2<DataResponse<InfoListBean>> getNewsList(@t("page_num") int pageNo);

        @e
        @o("news/zan")
        d_2<DataResponse<RawResultParser>> likeObject(@c("object_id") String newId, @c("object_type") String objectType);

        @f("news/news_comment_list")
        d_2<DataResponse<InfoCommentListBean>> getNewsComments(@t("news_id") String newId, @t("page_num") int pageNo);

        @e
        @o("news/send_comment")
        d_2<DataResponse<RawResultParser>> sendComment(@c("news_id") String newsId, @c("content") String content);

        @e
        @o("news/send_reply")
        d_2<DataResponse<RawResultParser>> sendReply(@c("comment_id") String commentId, @c("content") String content);

        @f("news/news_reply_list")
        d_2<DataResponse<InfoCommentListBean>> getNewsReplyList(@t("comment_id") String commentId, @t("page_num") int pageNo);

        /**
         * Comments are deleted by comment_id; replies use reply_id on a separate path.
         */
        @e
        @o("news/delete_comment")
        d_2<DataResponse<RawResultParser>> deleteComment(@c("comment_id") String commentId);

        @e
        @o("news/delete_reply")
        d_2<DataResponse<RawResultParser>> deleteReply(@c("reply_id") String replyId);
    }
}
