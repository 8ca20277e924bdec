package com.sina.vcomic.ui;

import android.content.DialogInterface;

/** The old page reader reached the chapter's end: OK opens the next chapter. */
public class ChapterSwitchListener implements DialogInterface.OnClickListener {
	private final ComicPlayActivity activity;

	public ChapterSwitchListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openNextChapter();
	}
}
