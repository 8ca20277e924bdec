package com.sina.weibo.sdk.utils;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's Utility (the SDK is not served; WeiboDialog's obfuscated
 * com.sina.weibo.sdk.b.g).
 */
public class Utility {
    private Utility() {
    }

    /**
     * The parameters of an OAuth redirect URL, from its query and its fragment, e.g.
     * "https://api.weibo.com/oauth2/default.html?code=1#uid=2" gives {code=1, uid=2}.
     */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        if (url == null) {
            return values;
        }
        Uri uri = Uri.parse(url);
        putAll(values, uri.getEncodedQuery());
        putAll(values, uri.getEncodedFragment());
        return values;
    }

    private static void putAll(Bundle values, String encoded) {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
    }
}
