package com.torsavel.vcomic;

/** The Weibo API could not be reached or refused: the list shows a network error. */
public class WeiboErrorRunnable implements Runnable {
	private final WeiboCommentActivity activity;

	public WeiboErrorRunnable(WeiboCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateList(1003);
	}
}
