/*
 * Requests user information through user/login_user_info. The ShareInfo passed in decides whether
 * the request names a chapter or a comic. The request goes through BaseApi.subscribe for io
 * scheduling, main-thread delivery through ResultTransformer and registration with the host.
 */
package sources.retrofit2.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.vcomic.bean.d.UserInfoBean;
import com.sina.vcomic.control.DisposableHost;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import retrofit2.http.GET;
import retrofit2.http.Query;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

public class UserApi extends BaseApi {

    /**
     * Built once per UserApi instance from ApiClient's Retrofit.
     */
    UserService userService = ApiClient.getRetrofit().create(UserService.class);

    public UserApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    public DisposableSubscriber loginUser(ShareInfo shareInfo, String shareToken, ResultObserver<UserInfoBean> resultObserver) {
        // shareInfo must be non-null. TextUtils.isEmpty is true for both null and "", so only a
        // chapter id with at least one character selects the chapter request; otherwise the comic
        // id is sent, even if it is itself empty.
        if (!TextUtils.isEmpty(shareInfo.getChapterId())) {
            return subscribe(userService.loginByChapter(shareInfo.getChapterId(), shareInfo.getImageUrl(), shareToken), resultObserver);
        } else {
            return subscribe(userService.loginByComic(shareInfo.getComicId(), shareInfo.getImageUrl(), shareToken), resultObserver);
        }
    }

    public interface UserService {

        /**
         * Both methods hit the same path with image_url and content; they differ only in whether
         * the id is sent as comic_id or chapter_id.
         */
        @GET("user/login_user_info")
        Flowable<DataResponse<UserInfoBean>> loginByComic(@Query("comic_id") String idId,
                                                     @Query("image_url") String imageUrl,
                                                     @Query("content") String shareToken);

        @GET("user/login_user_info")
        Flowable<DataResponse<UserInfoBean>> loginByChapter(@Query("chapter_id") String chapterId,
                                                       @Query("image_url") String imageUrl,
                                                       @Query("content") String shareToken);

    }
}
