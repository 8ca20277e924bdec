package com.sina.vcomic.ui;

import com.sina.vcomic.R;
import com.torsavel.vcomic.utils.ToastHelper;

/** "Download all" on a comic's detail: tells how many chapters were queued, and shows their state. */
public class DownloadAllCallback {
	private final ComicDetailActivity activity;

	public DownloadAllCallback(ComicDetailActivity activity) {
		this.activity = activity;
	}

	public void onQueued(int count) {
		if (count > 0) {
			ToastHelper.INSTANCE.show(activity.getString(R.string.download_queued, count));
			activity.handler.sendEmptyMessage(12);
		} else {
			ToastHelper.INSTANCE.show(activity.getString(R.string.download_all_queued));
		}
	}
}
