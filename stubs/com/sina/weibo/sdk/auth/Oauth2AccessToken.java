package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's Oauth2AccessToken (the SDK is not served): a signed-in Weibo
 * account's uid, access token, refresh token and expiry time (milliseconds since the epoch).
 */
public class Oauth2AccessToken {
    String uid = "";
    String token = "";
    String refreshToken = "";
    long expiresTime;

    public Oauth2AccessToken() {
    }

    /**
     * Parses an OAuth answer {"uid", "access_token", "refresh_token", "expires_in" (seconds)};
     * null when it is not JSON or has no access_token.
     */
    public static Oauth2AccessToken parseAccessToken(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return build(object.optString("uid"), object.optString("access_token"),
                    object.optString("refresh_token"), object.optString("expires_in"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The same from the values of a sign-in answer (a Bundle with the keys above). */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        return build(values.getString("uid"), values.getString("access_token"),
                values.getString("refresh_token"), values.getString("expires_in"));
    }

    private static Oauth2AccessToken build(String uid, String token, String refreshToken, String expiresIn) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        Oauth2AccessToken result = new Oauth2AccessToken();
        result.uid = uid == null ? "" : uid;
        result.token = token;
        result.refreshToken = refreshToken == null ? "" : refreshToken;
        if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
            result.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
        return result;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

}
