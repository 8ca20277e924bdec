package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's WbAppInfo (the SDK is not served): the installed Weibo app.
 */
public class WbAppInfo {
    private final String packageName;

    public WbAppInfo(String packageName) {
        this.packageName = packageName;
    }

    /** The stand-in checks no signature: an installed Weibo app counts as legal. */
    public boolean isLegal() {
        return packageName != null && !packageName.isEmpty();
    }
}
