package com.sina.vcomic.ui;

import android.view.View;

/** The old page reader's tucao entry (with the tucao count): opens the tucao panel. */
public class TucaoEntryClickListener implements View.OnClickListener {
	private final ComicPlayActivity activity;

	public TucaoEntryClickListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.tucaoPanel != null && !activity.tucaoShowing) {
			activity.tucaoPanel.show();
		}
	}
}
