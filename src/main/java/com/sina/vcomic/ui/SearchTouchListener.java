package com.sina.vcomic.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a search input: on the shelf's closed search input a touch opens the search bar; on
 * the search screen's box a tap on its clear button empties it.
 */
public class SearchTouchListener implements View.OnTouchListener {
	private BookShelfActivity shelf;
	private SearchActivity search;

	public SearchTouchListener(BookShelfActivity activity) {
		this.shelf = activity;
	}

	public SearchTouchListener(SearchActivity activity) {
		this.search = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (shelf != null) {
			if (event.getAction() == MotionEvent.ACTION_UP && !shelf.isSearchVisible()) {
				new SearchClickListener(shelf).onClick(v);
			}
			return false;
		}
		Drawable clear = search.searchInput.getCompoundDrawables()[2];
		if (clear != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= v.getWidth() - v.getPaddingRight() - clear.getIntrinsicWidth()) {
			search.searchInput.setText("");
			return true;
		}
		return false;
	}
}
