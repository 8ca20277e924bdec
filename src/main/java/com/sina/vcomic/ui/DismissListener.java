package com.sina.vcomic.ui;

import android.content.DialogInterface;

/** The tucao input of the old page reader is closed: the reader goes on playing. */
public class DismissListener implements DialogInterface.OnDismissListener {
	private final ComicPlayActivity activity;

	public DismissListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.waitingResult = false;
	}
}
