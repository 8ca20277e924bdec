package com.torsavel.vcomic.view.xlview;

/** Ends the load of the next page. */
public class PlaLoadMoreRunnable implements Runnable {
	private final PlaXListView listView;

	public PlaLoadMoreRunnable(PlaXListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.cancelRefresh();
	}
}
