package com.sina.vcomic.ui;

import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.torsavel.vcomic.utils.ToastHelper;

/** Signed in from a picture post: its comments load, then the action that asked goes on. */
public class LoginCallback implements CommentCallback {
	private final FigureDetailActivity activity;

	public LoginCallback(FigureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUserInfo(CurrentUser user) {
		activity.isLoggedIn();
		activity.uploadReadHistory();
		if (activity.loginSource == DetailAction.FIGURE_DETAIL_POST_COMMENT) {
			activity.showCommentDialog();
		} else if (activity.loginSource == DetailAction.FIGURE_SUBSCRIBE) {
			activity.toggleSubscribeStatus(null);
		}
	}

	@Override
	public void showErrorToast(String message) {
		ToastHelper.INSTANCE.show(message);
	}
}
