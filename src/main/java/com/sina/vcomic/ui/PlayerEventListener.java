package com.sina.vcomic.ui;

import com.cyrolin.p2f.p2fplayer.PlayerListener;
import com.torsavel.vcomic.utils.ToastHelper;

/**
 * What the page player tells the old page reader: a page shown (message 1), a step past the last
 * page (message 5, on to the next chapter, or 6 when there is none), a step before the first.
 */
public class PlayerEventListener implements PlayerListener {
	final ComicPlayActivity activity;

	public PlayerEventListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlayerMessage(int message) {
		if (message == PAGE_SHOWN) {
			activity.handler.sendEmptyMessage(1);
		} else if (message == LAST_PAGE) {
			activity.handler.sendEmptyMessage(activity.nextChapterUrl != null ? 5 : 6);
		} else if (message == FIRST_PAGE) {
			ToastHelper.INSTANCE.show("这是第一页哦");
		}
	}
}
