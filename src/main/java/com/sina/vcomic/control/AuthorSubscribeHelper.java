/*
 * Follows or unfollows a picture author through PictureApi and reports the outcome. Both calls
 * first check the login state, then send the request with an observer that toasts the result. On
 * success the observer also posts a RefreshEvent with the author id and the new follow state. The
 * request handles are kept in one static container, shared by all callers until release.
 */
package com.sina.vcomic.control;

import android.app.Activity;

import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.event.RefreshEvent;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;

import sources.retrofit2.api.PictureApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * Follows and unfollows a picture author; once the server agrees, every screen learns it through
 * a RefreshEvent on the app bus. A logged-out user is sent to login first.
 */
public class AuthorSubscribeHelper {

    /**
     * Shared by every screen, so release drops the pending requests of all of them; the container
     * stays usable for later calls.
     */
    private static final CompositeDisposable pending = new CompositeDisposable();

    public static void subscribe(Activity host, PictureApi api, String authorId) {
        if (loggedIn(host)) {
            pending.add(api.subscribeAuthor(observer(host, authorId, true, "关注成功"), authorId));
        }
    }

    public static void unsubscribe(Activity host, PictureApi api, String authorId) {
        if (loggedIn(host)) {
            pending.add(api.cancelSubscribe(observer(host, authorId, false, "已取消关注"), authorId));
        }
    }

    /**
     * Drops the requests still on their way.
     */
    public static void release() {
        pending.clear();
    }

    /**
     * When the user is logged out, no request is sent: the host's login callback is cleared and
     * false is returned.
     */
    private static boolean loggedIn(Activity host) {
        if (!NetworkUtils.isLogin()) {
            LoginDialogHelper.clearLoginCallback(host);
            return false;
        }
        return true;
    }

    private static ResultObserver<RawResultParser> observer(Activity host, String authorId,
                                                            boolean subscribed, String done) {
        return new ResultObserver<RawResultParser>(host) {
            @Override
            protected void onSuccess(RawResultParser data, BaseResponse base) {
                ToastUtil.showShortToast(host, done);
                // Posted only after the server accepted the change; on error only the message is
                // toasted and no event goes out.
                VcomicApplication.instance.getRxBus().post(new RefreshEvent(authorId, subscribed));
            }

            @Override
            protected void onError(ApiException e) {
                ToastUtil.showShortToast(host, e.getMessage());
            }
        };
    }
}
