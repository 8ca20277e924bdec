/*
 * Routes a tapped push notification to a screen chosen by its clickType. A null push does nothing,
 * and types 3, 4 and 5 also do nothing when their comicId or url is empty.
 */
package com.sina.vcomic.ui.helper;

import android.app.Activity;

import com.sina.vcomic.getui.PushBean;
import com.sina.vcomic.ui.activity.ComicReaderActivity;
import com.sina.vcomic.ui.activity.SearchActivity;
import com.sina.vcomic.ui.activity.WebViewActivity;
import com.sina.vcomic.util.ActivityUtils;
import com.sina.vcomic.util.StringUtil;

/**
 * 消息推送
 */
public class PushClickHelper {

    /**
     * 处理通知点击
     *
     * @param activity   目标 Activity
     * @param pushDetail 通知内容
     */
    public static void handlePushClick(Activity activity, PushBean pushDetail) {
        if (pushDetail == null) {
            return;
        }

        // Type 3 opens the reader by comic id, 4 shows the url in WebViewActivity, 5 hands the url
        // to ActivityUtils.openUrl, and 7 opens search. Any other value takes no action.
        switch (pushDetail.clickType) {
            case 3:
                if (!StringUtil.isEmpty(pushDetail.comicId))
                    ComicReaderActivity.startById(activity, pushDetail.comicId);
                break;
            case 4:
                if (!StringUtil.isEmpty(pushDetail.url))
                    WebViewActivity.startWebView(activity, pushDetail.url);
                break;
            case 5:
                if (!StringUtil.isEmpty(pushDetail.url))
                    ActivityUtils.openUrl(activity, pushDetail.url);
                break;
            case 7:
                ActivityUtils.startActivity(activity, SearchActivity.class);
                break;
        }
    }
}
