package com.torsavel.vcomic.view.xlview;

/** Ends the refresh and the load of the next page. */
public class PlaResetRunnable implements Runnable {
	private final PlaXListView listView;

	public PlaResetRunnable(PlaXListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.finishRefresh();
		listView.cancelRefresh();
	}
}
