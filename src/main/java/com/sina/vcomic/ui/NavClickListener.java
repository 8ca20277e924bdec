package com.sina.vcomic.ui;

import android.view.View;

/** The old page reader's header over its recent-reads page: back to the player. */
public class NavClickListener implements View.OnClickListener {
	private final ComicPlayActivity activity;

	public NavClickListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.viewFlipper.removeView(activity.inflatedView);
		activity.gestureEnabled = false;
	}
}
