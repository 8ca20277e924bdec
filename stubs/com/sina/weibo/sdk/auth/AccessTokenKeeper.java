package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's AccessTokenKeeper (the SDK is not served). It really keeps the
 * signed-in token in SharedPreferences. The refresh is a sign-in service and is not rebuilt: it
 * answers with the stored account's token renewed (see {@link SsoHandler} for the test account).
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    private AccessTokenKeeper() {
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .apply();
    }

    /** The stored token; its fields are empty when none is stored. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences prefs = prefs(context);
        token.uid = prefs.getString(KEY_UID, "");
        token.token = prefs.getString(KEY_ACCESS_TOKEN, "");
        token.refreshToken = prefs.getString(KEY_REFRESH_TOKEN, "");
        token.expiresTime = prefs.getLong(KEY_EXPIRES_IN, 0);
        return token;
    }

    /**
     * Renews the stored token: the listener gets the OAuth answer (JSON, see
     * {@link Oauth2AccessToken#parseAccessToken(String)}) on the main thread, and the renewed token
     * is stored. With no stored refresh token it gets a WeiboException.
     */
    public static void refreshToken(String appKey, final Context context, final RequestListener listener) {
        final Oauth2AccessToken stored = readAccessToken(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (stored.getRefreshToken().isEmpty()) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("no refresh token stored"));
                }
                return;
            }
            String answer = SsoHandler.tokenJson(stored.getUid(), stored.getRefreshToken());
            writeAccessToken(context, Oauth2AccessToken.parseAccessToken(answer));
            if (listener != null) {
                listener.onComplete(answer);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
