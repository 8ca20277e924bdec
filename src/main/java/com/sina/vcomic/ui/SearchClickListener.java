package com.sina.vcomic.ui;

import android.view.View;

import com.sina.vcomic.util.KeyboardUtil;

/** A tap on the shelf's search hint opens the in-shelf search bar in place of the title bar. */
public class SearchClickListener implements View.OnClickListener {
	private final BookShelfActivity activity;

	public SearchClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchHint.setVisibility(View.GONE);
		activity.searchBar.setVisibility(View.VISIBLE);
		activity.cancelButton.setVisibility(View.VISIBLE);
		activity.searchInput.setVisibility(View.VISIBLE);
		activity.searchInput.setEnabled(true);
		activity.searchInput.removeTextChangedListener(activity.searchWatcher);
		activity.searchInput.addTextChangedListener(activity.searchWatcher);
		activity.searchInput.requestFocus();
		activity.getShelfGroup().getTitleBar().setVisibility(View.GONE);
		KeyboardUtil.showSoftInput(activity.searchInput);
	}
}
