/*
 * Requests the Android config through ComicModel and turns the outcome into one of two listener
 * calls: onFirstAction after a successful parse, or onSecondAction on an error. Both outcomes are
 * logged first, and a null listener only skips the callback.
 */
package com.sina.vcomic.ui.helper;

import android.content.Context;

import com.sina.vcomic.bean.f.AppConfigBean;
import com.sina.vcomic.control.DisposableHost;
import com.sina.vcomic.ui.callback.PairActionListener;
import com.sina.vcomic.util.LogUtils;

import sources.retrofit2.api.ComicModel;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class UserInfoHelper {

    /**
     * 请求配置数据，结果通过回调通知
     *
     * @param context        发起请求的 Context
     * @param actionListener 结果回调
     */
    public static void fetchUserInfo(Context context, PairActionListener actionListener) {
        // The context is cast to DisposableHost, so it must implement that interface, or a
        // ClassCastException is thrown before any request is made.
        new ComicModel((DisposableHost) context)
                .getAndroidConfig(new ResultObserver(context) {
                    @Override
                    protected void onSuccess(Parser parser, final BaseResponse body) {
                        // The parser is cast to AppConfigBean. The config is only logged and is
                        // not passed back to the caller.
                        handleUserInfoSuccess((AppConfigBean) parser, body);
                    }

                    protected void handleUserInfoSuccess(final AppConfigBean entity, BaseResponse body) {
                        LogUtils.e(entity.toString());
                        if (actionListener != null) {
                            actionListener.onFirstAction();
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        LogUtils.e(e.getMessage());
                        if (actionListener != null) {
                            actionListener.onSecondAction();
                        }
                    }
                });
    }
}
