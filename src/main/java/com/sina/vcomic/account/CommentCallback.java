package com.sina.vcomic.account;

/** Told the outcome of {@link ActivityResultListener#requestUser}. */
public interface CommentCallback {

	void onUserInfo(CurrentUser user);

	void showErrorToast(String message);
}
