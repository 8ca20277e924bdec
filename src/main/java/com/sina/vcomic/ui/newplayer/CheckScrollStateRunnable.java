package com.sina.vcomic.ui.newplayer;

import com.sina.vcomic.ui.PageLoadListener;

/**
 * Compares the strip's position with the one recorded when it was posted: unchanged means the
 * strip came to rest, so it checks its ends, frees far pages and shows the page in the middle; moved
 * means it checks again later.
 */
public class CheckScrollStateRunnable implements Runnable {
	private final CarttonScrollView scrollView;
	boolean isPosted;
	int scrollY;

	public CheckScrollStateRunnable(CarttonScrollView scrollView, int scrollY) {
		this.scrollView = scrollView;
		this.scrollY = scrollY;
	}

	@Override
	public void run() {
		int now = scrollView.getScrollY();
		if (now == scrollY) {
			isPosted = false;
			scrollView.scrollState = ScrollViewState.SCROLLVIEW_STATE_IDLE;
			scrollView.updatePlayback();
			scrollView.releaseFarViews();
			PageLoadListener.showCenterPage(scrollView.activity);
		} else {
			scrollView.scrollState = ScrollViewState.SCROLLVIEW_STATE_SCROLLING;
			scrollY = now;
			scrollView.postDelayed(this, 150);
		}
	}
}
