/*
 * Shares a ShareInfo to QQ chat or Qzone through the Tencent SDK. The constructor creates the SDK
 * instance and one IUiListener that passes completion and errors on to the inherited
 * ShareListener. Each share method builds a parameter Bundle and hands it to the SDK together with
 * that listener. When QQ is not installed, a toast is shown and nothing is sent. After release()
 * the share methods do nothing, because qqApi is null.
 */
package com.sina.vcomic.control.share;

import android.os.Bundle;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.vcomic.util.AppUtils;
import com.sina.vcomic.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShareController extends ShareController {
    private Tencent qqApi;
    private IUiListener qqListener;

    public QqShareController(BaseActivity activity, ShareListener listener) {
        super(activity, listener);
        qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        // This one listener serves both QQ and Qzone shares. It reads the outer listener field
        // only when a callback arrives, so results that come in after release() has cleared that
        // field are dropped.
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (QqShareController.this.listener != null)
                    QqShareController.this.listener.onSuccess();
            }

            @Override
            public void onError(UiError uiError) {
                if (QqShareController.this.listener != null)
                    QqShareController.this.listener.onError(uiError.errorMessage);
            }

            // Cancellation is not passed on, so the caller gets neither onSuccess nor onError.
            @Override
            public void onCancel() {

            }
        };

    }

    public void shareToQq(ShareInfo shareInfo) {
        if (qqApi != null) {
            if (AppUtils.isQqInstalled(activity)) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", shareInfo.getTitle());
                params.putString("summary", shareInfo.getDescription());
                // Each channel passes its own argument to getTargetUrl: 1 here, 2 for Qzone, 3 and
                // 4 for the WeChat scenes, and 5 for Weibo.
                params.putString("targetUrl", shareInfo.getTargetUrl(1));
                params.putString("imageUrl", shareInfo.getImageUrl());
                params.putString("appName", activity.getResources().getString(R.string.app_name));
                qqApi.shareToQQ(activity, params, qqListener);
            } else {
                ToastUtil.showShortToast(activity, "请安装QQ");
            }
        }
    }

    public void shareToQzone(ShareInfo shareInfo) {
        if (qqApi != null) {
            if (AppUtils.isQqInstalled(activity)) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", shareInfo.getTitle());
                params.putString("summary", shareInfo.getDescription());
                params.putString("targetUrl", shareInfo.getTargetUrl(2));
                // Qzone reads the image as a list of strings under the same "imageUrl" key, so the
                // single URL is wrapped in a one-element list.
                ArrayList<String> imgList = new ArrayList<>();
                imgList.add(shareInfo.getImageUrl());
                params.putStringArrayList("imageUrl", imgList);
                params.putString("appName", activity.getResources().getString(R.string.app_name));
                qqApi.shareToQzone(activity, params, qqListener);
            } else {
                ToastUtil.showShortToast(activity, "请安装QQ");
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // The SDK resources are freed before the references are dropped, which turns later share
        // calls into no-ops.
        qqApi.releaseResource();
        qqApi = null;
        qqListener = null;
    }

}
