package com.sina.vcomic.ui;

import android.content.DialogInterface;

/** "Last page: stop reading?" in the old page reader: yes leaves it. */
public class LastPageDialogListener implements DialogInterface.OnClickListener {
	private final ComicPlayActivity activity;

	public LastPageDialogListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.exitPlay();
		}
	}
}
