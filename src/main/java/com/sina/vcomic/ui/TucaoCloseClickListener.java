package com.sina.vcomic.ui;

import android.view.View;

/** The close button of the old page reader's portrait page (play way 3): leaves the reader. */
public class TucaoCloseClickListener implements View.OnClickListener {
	private final ComicPlayActivity activity;

	public TucaoCloseClickListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitPlay();
	}
}
