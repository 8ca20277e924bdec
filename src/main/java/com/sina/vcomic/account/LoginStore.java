package com.sina.vcomic.account;

import android.content.Context;

import com.sina.vcomic.util.PrefsManager;

/**
 * The one account of the app: the Weibo uid and token that the sign-in keeps in the app's
 * preferences (sina_uid, sina_token), shared by both versions of the app.
 */
public class LoginStore {

	/** The signed-in user, or null. */
	public static CurrentUser getCurrentUser(Context context) {
		PrefsManager prefs = PrefsManager.getInstance();
		if (prefs == null) {
			return null;
		}
		String uid = prefs.getString("sina_uid");
		if (uid == null || uid.length() == 0) {
			return null;
		}
		return new CurrentUser(uid, prefs.getString("sina_token"));
	}

	public static String getUid(Context context) {
		CurrentUser user = getCurrentUser(context);
		return user == null ? null : user.getUserId();
	}

	public static String getAccessToken(Context context) {
		CurrentUser user = getCurrentUser(context);
		return user == null ? null : user.getAccessToken();
	}

	public static void save(Context context, String uid, String token) {
		PrefsManager.getInstance().putString("sina_uid", uid).putString("sina_token", token);
	}

	/** Signs out. */
	public static void clear(Context context) {
		PrefsManager.getInstance().putString("sina_uid", "").putString("sina_token", "");
	}
}
