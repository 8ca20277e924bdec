package com.sina.vcomic.ui;

import android.content.DialogInterface;

/** "Last page: stop reading?" in the strip reader: yes leaves the reader, no lets the question come again. */
public class ExitDialogListener implements DialogInterface.OnClickListener {
	private final NewComicPlayActivity activity;

	public ExitDialogListener(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.exitPlayer();
		} else {
			activity.cartoonScrollView.setBottomAnimationEnabled(true);
		}
	}
}
