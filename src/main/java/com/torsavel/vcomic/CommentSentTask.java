package com.torsavel.vcomic;

import android.app.Activity;

import com.torsavel.vcomic.utils.ToastHelper;

/** The comment or repost went out: says so and closes the editor with RESULT_OK. */
public class CommentSentTask implements Runnable {
	private final WriteCommentActivity activity;

	public CommentSentTask(WriteCommentActivity activity, Object sent) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ToastHelper.INSTANCE.show("发送成功");
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
