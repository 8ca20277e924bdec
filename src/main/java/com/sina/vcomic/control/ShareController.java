/*
 * Routes a share to a channel-specific controller and toasts the result that controller reports
 * back through ShareListener. The QQ and WeChat controllers are made on first use and reused for
 * later shares until release. release releases them and drops them, so the next share makes new
 * ones. The Weibo controller is taken from its own getInstance on each share.
 */
package com.sina.vcomic.control;

import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.vcomic.control.share.QqShareController;
import com.sina.vcomic.control.share.ShareListener;
import com.sina.vcomic.control.share.WeChatShareController;
import com.sina.vcomic.control.share.WeiboShareController;
import com.sina.vcomic.util.ToastUtil;

/**
 * The share sheet's entry: hands the share to the QQ, WeChat or Weibo controller by channel
 * (1 QQ, 2 Qzone, 3 WeChat, 4 WeChat moments, 5 Weibo) and toasts how it ended.
 */
public class ShareController implements ShareListener {

    private BaseActivity activity;
    private QqShareController qqController;
    private WeChatShareController weChatController;

    public ShareController(BaseActivity activity) {
        this.activity = activity;
    }

    public void share(ShareInfo shareInfo, int channel) {
        // A channel outside 1 to 5 falls through the switch and does nothing.
        switch (channel) {
            case 1:
            case 2:
                // QQ and Qzone share one controller, as do WeChat session and timeline; the
                // channel number then picks the method to call.
                if (qqController == null) {
                    qqController = new QqShareController(activity, this);
                }
                if (channel == 1) {
                    qqController.shareToQq(shareInfo);
                } else {
                    qqController.shareToQzone(shareInfo);
                }
                break;
            case 3:
            case 4:
                if (weChatController == null) {
                    weChatController = new WeChatShareController(activity, this);
                }
                if (channel == 3) {
                    weChatController.shareToWxSession(shareInfo);
                } else {
                    weChatController.shareToWxTimeline(shareInfo);
                }
                break;
            case 5:
                // The activity keeps this controller, so the result intent comes back to it.
                WeiboShareController.getInstance(activity, this).shareToWeibo(shareInfo);
                break;
        }
    }

    @Override
    public void onSuccess() {
        ToastUtil.showShortToast(activity, "分享成功");
    }

    @Override
    public void onError(String reason) {
        // Every failure gets the same toast, whatever the reason.
        ToastUtil.showShortToast(activity, "分享失败");
    }

    /**
     * Calling this again skips controllers that are already released, because the null checks pass
     * over them.
     */
    public void release() {
        if (qqController != null) {
            qqController.release();
            qqController = null;
        }
        if (weChatController != null) {
            weChatController.release();
            weChatController = null;
        }
    }
}
