package com.sina.vcomic.ui.newplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A double tap zooms the strip to 2.0 and back; a single tap opens or closes the reader's menu. */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final CarttonScrollView scrollView;

	public GestureListener(CarttonScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float target = scrollView.scale == 1.0f ? 2.0f : 1.0f;
		scrollView.animateZoom(scrollView, target, target, e.getX(), e.getY(), 300);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (scrollView.touchCallback != null) {
			scrollView.touchCallback.toggleMenu();
		}
		return true;
	}
}
