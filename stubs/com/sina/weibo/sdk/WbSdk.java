package com.sina.weibo.sdk;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's WbSdk (the SDK is not served).
 */
public class WbSdk {
    private WbSdk() {
    }

    /** Whether the Weibo app is installed. */
    public static boolean isWbInstall(Context context) {
        return WeiboAppManager.getInstance(context).getWbAppInfo() != null;
    }
}
