package com.sina.vcomic.ui;

/** A reply was posted from the comment list: the list loads again from its first page. */
public class ReplyPostListener {
	private final CommentListActivity activity;

	public ReplyPostListener(CommentListActivity activity) {
		this.activity = activity;
	}

	public void onPosted() {
		activity.init();
	}
}
