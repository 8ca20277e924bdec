package com.torsavel.vcomic;

import com.torsavel.vcomic.utils.ToastHelper;

/** The comment or repost did not go out: tells the user, who may try again. */
public class CommentErrorTask implements Runnable {
	private final String message;

	public CommentErrorTask(WriteCommentActivity activity, String message) {
		this.message = message;
	}

	@Override
	public void run() {
		ToastHelper.INSTANCE.show(message != null ? message : "发送失败，请稍后再试");
	}
}
