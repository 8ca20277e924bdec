package com.sina.vcomic.ui.newplayer;

/** The scroll the strip still owes once its pages are laid out. */
public class DelayedScrollRunnable implements Runnable {
	private final CarttonScrollView scrollView;

	public DelayedScrollRunnable(CarttonScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		if (scrollView.pendingScrollY != 0) {
			scrollView.scrollBy(0, scrollView.pendingScrollY);
			scrollView.pendingScrollY = 0;
		}
	}
}
