package com.sina.vcomic.ui;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the shelf's search input while it is closed opens the search bar. */
public class SearchTouchListener implements View.OnTouchListener {
	private final BookShelfActivity activity;

	public SearchTouchListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !activity.isSearchVisible()) {
			new SearchClickListener(activity).onClick(v);
		}
		return false;
	}
}
