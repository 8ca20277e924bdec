package com.sina.vcomic.ui;

import android.content.DialogInterface;

/** The old page reader could not load its chapter: OK leaves it. */
public class ExitNoticeListener implements DialogInterface.OnClickListener {
	private final ComicPlayActivity activity;

	public ExitNoticeListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitPlay();
	}
}
