package com.sina.vcomic.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The old screens' sign-in helper: hands the signed-in user to a callback, signing in through
 * Weibo first when nobody is. The account it keeps is the app's one account ({@link LoginStore}).
 */
public class ActivityResultListener {
	private final Activity activity;

	public ActivityResultListener(Activity activity) {
		this.activity = activity;
	}

	/** requestCode and the two texts are the caller's; the callback gets the user or an error. */
	public void requestUser(Activity activity, int requestCode, String title, String message,
			final CommentCallback callback) {
		CurrentUser user = LoginStore.getCurrentUser(activity);
		if (user != null) {
			callback.onUserInfo(user);
			return;
		}
		new SsoHandler(activity).authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				if (token == null) {
					callback.showErrorToast("登录失败");
					return;
				}
				LoginStore.save(ActivityResultListener.this.activity, token.getUid(), token.getToken());
				callback.onUserInfo(LoginStore.getCurrentUser(ActivityResultListener.this.activity));
			}

			@Override
			public void onWeiboException(WeiboException e) {
				callback.showErrorToast(e.getMessage());
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/** The screen's results; the sign-in answers through its listener, so none is needed here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
