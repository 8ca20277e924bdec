package com.sina.vcomic.ui.newplayer;

/** Checks the strip's ends while active. */
public class ScrollCheckRunnable implements Runnable {
	private final CarttonScrollView scrollView;
	boolean active;

	public ScrollCheckRunnable(CarttonScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		if (active) {
			scrollView.updatePlayback();
		}
	}
}
