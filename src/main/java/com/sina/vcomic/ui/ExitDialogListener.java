package com.sina.vcomic.ui;

import android.content.DialogInterface;

import com.sina.vcomic.VcomicApplication;

/**
 * A "stop?" question. In the strip reader at its last page: yes leaves the reader, no lets the
 * question come again. On the main tab screen: yes closes the app's screens.
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
	private NewComicPlayActivity reader;
	private MainActivityGroup main;

	public ExitDialogListener(NewComicPlayActivity activity) {
		this.reader = activity;
	}

	public ExitDialogListener(MainActivityGroup activity) {
		this.main = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (main != null) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				((VcomicApplication) main.getApplication()).finishOtherActivities();
				main.finish();
			}
		} else if (which == DialogInterface.BUTTON_POSITIVE) {
			reader.exitPlayer();
		} else {
			reader.cartoonScrollView.setBottomAnimationEnabled(true);
		}
	}
}
