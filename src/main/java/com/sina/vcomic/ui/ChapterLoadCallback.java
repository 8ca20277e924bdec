package com.sina.vcomic.ui;

import android.os.Message;

import com.sina.vcomic.ui.newplayer.CarttonImageItem;

/**
 * The strip reader's chapter load: the chapter opened (mode 2) goes to message 2 and then the
 * chapter list is fetched; the chapter after (8) or before (9) goes to the message of its mode. A
 * failure goes to message 5 (arg1 1: network, 2: chapter), an alert when it is the chapter opened.
 */
public class ChapterLoadCallback {
	private final NewComicPlayActivity activity;
	private final int mode;

	public ChapterLoadCallback(NewComicPlayActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void onLoaded(CarttonImageItem item) {
		activity.handler.obtainMessage(mode == 2 ? 2 : mode, item).sendToTarget();
		if (mode == 2) {
			activity.loadChapterList();
		}
	}

	public void onFailed(int reason) {
		Message msg = activity.handler.obtainMessage(5, reason, mode == 2 ? 2 : 0);
		msg.sendToTarget();
	}
}
