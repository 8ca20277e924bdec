package com.sina.vcomic.ui;

/** Started off the main thread when the old comic detail opens: asks the screen for its first load (message 43). */
public class DetailInitRunnable implements Runnable {
	private final ComicDetailActivity activity;

	public DetailInitRunnable(ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(43);
	}
}
