/*
 * Passes the sign-in result on to the strip reader: a delivered user triggers loadChapterList, and
 * an error message becomes a toast.
 */
package com.sina.vcomic.ui;

import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.torsavel.vcomic.utils.ToastHelper;

/** Once signed in, the strip reader fetches the comic's chapter list. */
public class ChapterListCallback implements CommentCallback {
	private final NewComicPlayActivity activity;

	public ChapterListCallback(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUserInfo(CurrentUser user) {
		// The user object itself isn't read; only its arrival matters.
		activity.loadChapterList();
	}

	@Override
	public void showErrorToast(String message) {
		ToastHelper.INSTANCE.show(message);
	}
}
