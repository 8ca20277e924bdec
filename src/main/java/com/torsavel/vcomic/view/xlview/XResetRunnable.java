package com.torsavel.vcomic.view.xlview;

/** Ends the refresh and the load of the next page. */
public class XResetRunnable implements Runnable {
	private final XListView listView;

	public XResetRunnable(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.finishRefresh();
		listView.cancelRefresh();
	}
}
