package com.sina.weibo.sdk.web.param;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.web.WebRequestType;
import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

/**
 * Stand-in for the Weibo SDK's DefaultWebViewRequestParam (the SDK is not served): a page for
 * {@link WeiboSdkWebActivity}, written into the extras that start it.
 */
public class DefaultWebViewRequestParam {
    private final String title;
    private final String url;

    public DefaultWebViewRequestParam(AuthInfo authInfo, WebRequestType type, String callback,
            String title, String url, Context context) {
        this.title = title;
        this.url = url;
    }

    public void fillBundle(Bundle bundle) {
        bundle.putString(WeiboSdkWebActivity.EXTRA_URL, url);
        bundle.putString(WeiboSdkWebActivity.EXTRA_TITLE, title);
    }
}
