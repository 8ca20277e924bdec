package com.torsavel.vcomic.view.xlview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Keeps a pull list's last scroll deltas and takes a drag that is more vertical than not. */
public class XGestureListener extends GestureDetector.SimpleOnGestureListener {
	public float deltaX;
	public float deltaY;

	public XGestureListener(View list) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		deltaX = distanceX;
		deltaY = distanceY;
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
