package com.sina.vcomic.ui;

import android.app.Activity;
import android.view.View;

/** The back button of the About and settings screens. */
public class AboutBackListener implements View.OnClickListener {
	private final Activity activity;

	public AboutBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
