package com.sina.vcomic.ui.newplayer;

import android.view.ScaleGestureDetector;

/** A pinch zooms the strip, between 0.8 and 2.0, about the pinch's centre. */
public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private final CarttonScrollView scrollView;
	private float target;

	public ScaleListener(CarttonScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		target = scrollView.scale;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		target = Math.max(0.8f, Math.min(2.0f, target * detector.getScaleFactor()));
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		scrollView.animateZoom(scrollView, target, target, detector.getFocusX(), detector.getFocusY(), 200);
	}
}
