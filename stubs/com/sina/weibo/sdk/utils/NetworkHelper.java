package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Stand-in for the Weibo SDK's NetworkHelper (the SDK is not served; WeiboDialog's obfuscated
 * com.sina.weibo.sdk.b.c_2).
 */
public class NetworkHelper {
    private NetworkHelper() {
    }

    /** Drops the cookies left by an earlier sign-in, before the sign-in page at url is loaded. */
    public static void clearCookies(Context context, String url) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
