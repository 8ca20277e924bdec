package com.sina.vcomic.ui;

import android.view.View;

/** The strip reader's back button: leaves the reader as the back key does. */
public class BackClickListener implements View.OnClickListener {
	private final NewComicPlayActivity activity;

	public BackClickListener(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitPlayer();
	}
}
