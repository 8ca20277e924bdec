package com.sina.vcomic.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** While the old page reader shows its recent-reads page, a fling takes it back to the player. */
public class GestureCallback extends GestureDetector.SimpleOnGestureListener {
	private final ComicPlayActivity activity;

	public GestureCallback(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		new NavClickListener(activity).onClick(null);
		return true;
	}
}
