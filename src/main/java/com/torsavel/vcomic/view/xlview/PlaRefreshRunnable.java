/*
 * A Runnable that ends a multi-column list's refresh: run() only calls its finishRefresh.
 */
package com.torsavel.vcomic.view.xlview;

/** Ends the refresh. */
public class PlaRefreshRunnable implements Runnable {
	private final PlaXListView listView;

	public PlaRefreshRunnable(PlaXListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.finishRefresh();
	}
}
