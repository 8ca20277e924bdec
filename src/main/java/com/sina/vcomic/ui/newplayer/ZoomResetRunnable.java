package com.sina.vcomic.ui.newplayer;

/** Zooms the strip back to its normal size. */
public class ZoomResetRunnable implements Runnable {
	private final CarttonScrollView scrollView;

	public ZoomResetRunnable(CarttonScrollView scrollView, boolean scaleDown) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.animateZoom(scrollView, 1.0f, 1.0f, scrollView.getWidth() / 2, scrollView.getHeight() / 2, 300);
	}
}
