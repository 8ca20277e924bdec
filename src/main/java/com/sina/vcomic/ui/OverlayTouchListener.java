package com.sina.vcomic.ui;

import android.view.MotionEvent;
import android.view.View;

/** Where the user taps the page, the tucao being written gets its bubble (one bubble a tucao). */
public class OverlayTouchListener implements View.OnTouchListener {
	private final ComicPlayActivity activity;

	public OverlayTouchListener(ComicPlayActivity activity, String text) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			v.setOnTouchListener(null);
			if (activity.overlayHint != null) {
				activity.overlayHint.setVisibility(View.GONE);
			}
			activity.addTucaoEditView((int) event.getX(), (int) event.getY(), activity.screenWidth,
					activity.screenHeight, false);
		}
		return true;
	}
}
