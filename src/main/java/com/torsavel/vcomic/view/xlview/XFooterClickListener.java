package com.torsavel.vcomic.view.xlview;

import android.view.View;

/** A tap on the footer loads the next page. */
public class XFooterClickListener implements View.OnClickListener {
	private final XListView listView;

	public XFooterClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.triggerLoadMore();
	}
}
