package com.torsavel.vcomic.view.xlview;

import android.view.View;

/** A tap on the footer loads the next page. */
public class PlaFooterClickListener implements View.OnClickListener {
	private final PlaXListView listView;

	public PlaFooterClickListener(PlaXListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.triggerLoadMore();
	}
}
