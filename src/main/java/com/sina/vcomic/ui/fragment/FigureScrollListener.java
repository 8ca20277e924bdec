/*
 * Pauses the fragment's imageLoader2 while the picture list moves and resumes it when scrolling
 * stops, so images load only at rest.
 */
package com.sina.vcomic.ui.fragment;

import com.huewu.pla.lib.internal.PLA_AbsListView;

/** Image loading pauses while the picture list scrolls. */
public class FigureScrollListener implements PLA_AbsListView.OnScrollListener {
	private final FigureFragment fragment;

	public FigureScrollListener(FigureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		// Only state 0 counts as rest; any other scroll state pauses loading.
		if (scrollState == 0) {
			fragment.imageLoader2.resume();
		} else {
			fragment.imageLoader2.pause();
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
