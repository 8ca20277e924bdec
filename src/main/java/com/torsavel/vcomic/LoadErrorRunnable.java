package com.torsavel.vcomic;

/** A comments answer that did not parse: the list shows that there is no data. */
public class LoadErrorRunnable implements Runnable {
	private final WeiboCommentActivity activity;

	public LoadErrorRunnable(WeiboCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateList(1002);
	}
}
