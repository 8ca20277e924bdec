package com.sina.vcomic.ui;

import android.view.View;

/** The empty shelf's shortcut to the comic channels. */
public class QuickBookClickListener implements View.OnClickListener {
	private final BookShelfActivity activity;

	public QuickBookClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((MainActivityGroup) activity.getShelfGroup().getParent()).switchTab(1);
	}
}
