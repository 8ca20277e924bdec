package com.sina.vcomic.ui.fragment;

import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.torsavel.vcomic.utils.ToastHelper;

/** Signed in from the subscription page: the page takes the user and loads again. */
public class LoginResultCallback implements CommentCallback {
	private final SubscribeFragment fragment;

	public LoginResultCallback(SubscribeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUserInfo(CurrentUser user) {
		fragment.syncLoginUser();
		SubscribeFragment.access$1900(fragment, false);
	}

	@Override
	public void showErrorToast(String message) {
		ToastHelper.INSTANCE.show(message);
	}
}
