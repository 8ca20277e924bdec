package com.cyrolin.p2fPlayerTest;

import android.content.DialogInterface;

/** "Watch again?" at the P2F test screen's end: plays from the first page. */
public class ReplayClickListener implements DialogInterface.OnClickListener {
	private final PlayerActivity activity;

	public ReplayClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.p2fPlayer.resetToStart();
	}
}
