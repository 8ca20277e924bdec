package com.sina.vcomic.ui;

/** After a sign-in: the account's shelf is fetched now, and then every ten minutes (message 35). */
public class ShelfSyncTask implements Runnable {
	private final BookShelfActivity activity;

	public ShelfSyncTask(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.removeMessages(35);
		activity.handler.sendEmptyMessage(35);
	}
}
