package com.sina.vcomic.ui.newplayer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Pinches on the strip, handed to its scale listener. */
public class ScaleTouchHandler {
	private final ScaleGestureDetector detector;

	public ScaleTouchHandler(Context context, ScaleListener listener) {
		detector = new ScaleGestureDetector(context, listener);
	}

	/** True while a pinch is going on. */
	public boolean handleTouchEvent(MotionEvent event, float scale) {
		detector.onTouchEvent(event);
		return detector.isInProgress();
	}

	public boolean isScaling() {
		return detector.isInProgress();
	}
}
