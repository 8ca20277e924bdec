package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's sign-in (SsoHandler; the SDK and the Weibo app are not served).
 * Sign-in is not rebuilt: {@link #authorize} signs in the local test account, uid
 * {@value #TEST_UID} (the stand-in server's reader "测试读者"), access token "test-token-1001",
 * refresh token "test-refresh-1001", valid for 30 days. The SDK keeps the token (AccessTokenKeeper)
 * and hands its values to the listener's onComplete on the main thread.
 */
public class SsoHandler {
    public static final String TEST_UID = "1001";
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 60 * 60;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bundle values = new Bundle();
            values.putString("uid", TEST_UID);
            values.putString("access_token", "test-token-" + TEST_UID);
            values.putString("refresh_token", "test-refresh-" + TEST_UID);
            values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
            AccessTokenKeeper.writeAccessToken(activity, Oauth2AccessToken.parseAccessToken(values));
            if (listener != null) {
                listener.onComplete(values);
            }
        });
    }

    /** The OAuth answer for the account uid with the given refresh token, as JSON. */
    public static String tokenJson(String uid, String refreshToken) {
        try {
            return new JSONObject()
                    .put("uid", uid)
                    .put("access_token", "test-token-" + uid)
                    .put("refresh_token", refreshToken)
                    .put("expires_in", String.valueOf(EXPIRES_IN_SECONDS))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
