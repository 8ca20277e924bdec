package com.sina.vcomic.ui;

import android.view.MotionEvent;
import android.view.View;

/** The open search bar keeps its touches from the shelf grid below it. */
public class ShelfTouchListener implements View.OnTouchListener {
	private final BookShelfActivity activity;

	public ShelfTouchListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.isSearchVisible();
	}
}
