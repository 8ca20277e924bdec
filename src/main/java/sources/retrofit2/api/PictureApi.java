package sources.retrofit2.api;

import android.support.annotation.Nullable;

import io.reactivex.d_2;

import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.preview.PreviewListBean;
import com.sina.vcomic.bean.preview.PreviewRecommendBean;
import com.sina.vcomic.control.DisposableHost;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * Picture list, picture detail, user picture list and author subscription calls.
 */
public class PictureApi extends BaseApi {

    private PictureService pictureService = ApiClient.getRetrofit().X(PictureService.class);

    public PictureApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    /**
     * page and limit are passed through unchanged; no range is enforced here.
     */
    public io.reactivex.e.a_2 loadPicList(ResultObserver<PreviewListBean> resultObserver, int page, int limit) {
        return subscribe(pictureService.getPicList(page, limit), resultObserver);
    }

    public io.reactivex.e.a_2 loadPicShow(ResultObserver<PreviewRecommendBean> resultObserver, String wbId) {
        return subscribe(pictureService.getPicShow(wbId), resultObserver);
    }

    public io.reactivex.e.a_2 subscribeAuthor(ResultObserver<RawResultParser> resultObserver, String authorId) {
        return subscribe(pictureService.subscribe(authorId), resultObserver);
    }

    public io.reactivex.e.a_2 cancelSubscribe(ResultObserver<RawResultParser> resultObserver, String authorId) {
        return subscribe(pictureService.cancelSubscribe(authorId), resultObserver);
    }

    public io.reactivex.e.a_2 loadUserPics(ResultObserver<PreviewListBean> resultObserver, int page, int limit, String authorId) {
        return subscribe(pictureService.getUserPicList(page, limit, authorId), resultObserver);
    }

    public interface PictureService {

        @f("picture/pic_list")
        d_2<DataResponse<PreviewListBean>> getPicList(@t("page") int page, @t("limit") int limit);

        @f("picture/show")
        d_2<DataResponse<PreviewRecommendBean>> getPicShow(@t("wb_id") String wbId);

        @o("picture/subscribe")
        d_2<DataResponse<RawResultParser>> subscribe(@t("author_id") String authorId);

        @o("picture/cancel_subscribe")
        d_2<DataResponse<RawResultParser>> cancelSubscribe(@t("author_id") String authorId);

        /**
         * The author id goes out as author_uid here, but as author_id for subscribe and
         * cancelSubscribe.
         */
        @o("picture/user_pic_list")
        d_2<DataResponse<PreviewListBean>> getUserPicList(@t("page") int page, @t("limit") int limit,
                                                          @t("author_uid") String authorId);

    }
}
