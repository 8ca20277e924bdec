package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's WeiboAuthListener (the SDK is not served): the result of a sign-in.
 * onComplete gets the token values (uid, access_token, refresh_token, expires_in), readable with
 * {@link Oauth2AccessToken#parseAccessToken(Bundle)}.
 */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
