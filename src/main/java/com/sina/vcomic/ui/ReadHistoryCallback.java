package com.sina.vcomic.ui;

import com.torsavel.vcomic.utils.ReadHistoryUtil;

import java.util.Map;

/** The comics read on this device were loaded: the shelf grid redraws. */
public class ReadHistoryCallback implements ReadHistoryUtil.Callback {
	private final BookShelfActivity activity;

	public ReadHistoryCallback(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHistoryLoaded(Map<String, String> history) {
		if (activity.adapter != null) {
			activity.adapter.refresh();
		}
	}
}
