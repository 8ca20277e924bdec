package com.sina.vcomic.ui;

import android.content.DialogInterface;

/** The vote screen's "retry?" answer: yes fetches the tickets again, no leaves the screen. */
public class RetryListener implements DialogInterface.OnClickListener {
	private final VoteTicketsActivity activity;

	public RetryListener(VoteTicketsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.updateVersionCode();
		} else {
			activity.finish();
		}
	}
}
