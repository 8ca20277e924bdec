package com.sina.vcomic.ui;

import android.support.v4.view.ViewPager;

/** Keeps the search home's tab bar on the page the pager shows. */
public class SearchPageListener extends ViewPager.SimpleOnPageChangeListener {
	private final SearchHomeActivity activity;

	public SearchPageListener(SearchHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentTab = position;
		activity.selectTab(position);
	}
}
