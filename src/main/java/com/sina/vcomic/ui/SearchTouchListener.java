package com.sina.vcomic.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/** A tap on the search box's clear button empties the box. */
public class SearchTouchListener implements View.OnTouchListener {
	private final SearchActivity activity;

	public SearchTouchListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable clear = activity.searchInput.getCompoundDrawables()[2];
		if (clear != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= v.getWidth() - v.getPaddingRight() - clear.getIntrinsicWidth()) {
			activity.searchInput.setText("");
			return true;
		}
		return false;
	}
}
