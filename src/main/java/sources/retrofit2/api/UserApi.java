package sources.retrofit2.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.vcomic.bean.d.UserInfoBean;
import com.sina.vcomic.control.DisposableHost;

import io.reactivex.d_2;

import retrofit2.b.f;
import retrofit2.b.t;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

public class UserApi extends BaseApi {

    UserService userService = ApiClient.getRetrofit().X(UserService.class);

    public UserApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    public io.reactivex.e.a_2 loginUser(ShareInfo shareInfo, String shareToken, ResultObserver<UserInfoBean> resultObserver) {
        // shareInfo must not be null. A chapter id wins when non-empty (TextUtils.isEmpty is true
        // for null and ""); otherwise the comic id is sent, even if it is empty too.
        if (!TextUtils.isEmpty(shareInfo.getChapterId())) {
            return subscribe(userService.loginByChapter(shareInfo.getChapterId(), shareInfo.getImageUrl(), shareToken), resultObserver);
        } else {
            return subscribe(userService.loginByComic(shareInfo.getComicId(), shareInfo.getImageUrl(), shareToken), resultObserver);
        }
    }

    public interface UserService {

        /**
         * Both methods call user/login_user_info; they differ only in which id parameter is sent,
         * comic_id or chapter_id.
         */
        @f("user/login_user_info")
        d_2<DataResponse<UserInfoBean>> loginByComic(@t("comic_id") String idId,
                                                     @t("image_url") String imageUrl,
                                                     @t("content") String shareToken);

        @f("user/login_user_info")
        d_2<DataResponse<UserInfoBean>> loginByChapter(@t("chapter_id") String chapterId,
                                                       @t("image_url") String imageUrl,
                                                       @t("content") String shareToken);

    }
}
