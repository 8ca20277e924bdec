package com.sina.vcomic.ui;

import android.content.DialogInterface;

/** The strip reader could not load its chapter: OK closes it. */
public class ErrorDialogListener implements DialogInterface.OnClickListener {
	private final NewComicPlayActivity activity;

	public ErrorDialogListener(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
