/*
 * A Runnable that ends a pull list's refresh: run() only calls its finishRefresh.
 */
package com.torsavel.vcomic.view.xlview;

/** Ends the refresh. */
public class XRefreshRunnable implements Runnable {
	private final XListView listView;

	public XRefreshRunnable(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.finishRefresh();
	}
}
