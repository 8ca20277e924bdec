package com.sina.vcomic.ui;

/** After update flags were cleared: the shelf grid redraws and the shelf badge is checked. */
public class AllUpdatesClearedTask implements Runnable {
	private final BookShelfActivity activity;

	public AllUpdatesClearedTask(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
		activity.showUpdateBadge();
	}
}
