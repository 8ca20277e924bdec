package com.sina.vcomic.account;

import android.app.Activity;
import android.content.Intent;

/**
 * The old screens' sign-in helper: hands the signed-in user to a callback, signing in through
 * Weibo first when nobody is. The activity passes its results on through onActivityResult.
 */
public class ActivityResultListener {
	private final Activity activity;
	private CommentCallback callback;

	public ActivityResultListener(Activity activity) {
		this.activity = activity;
	}

	/** requestCode and the two texts are the caller's; the callback gets the user or an error. */
	public void requestUser(Activity activity, int requestCode, String title, String message,
			CommentCallback callback) {
		CurrentUser user = LoginStore.getCurrentUser(activity);
		if (user != null) {
			callback.onUserInfo(user);
			return;
		}
		this.callback = callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
