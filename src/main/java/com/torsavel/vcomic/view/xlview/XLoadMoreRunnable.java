package com.torsavel.vcomic.view.xlview;

/** Ends the load of the next page. */
public class XLoadMoreRunnable implements Runnable {
	private final XListView listView;

	public XLoadMoreRunnable(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.cancelRefresh();
	}
}
