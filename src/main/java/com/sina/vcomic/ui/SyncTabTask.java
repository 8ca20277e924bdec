package com.sina.vcomic.ui;

/** Brings the shelf group back to its shelf page, in the shelf's normal mode. */
public class SyncTabTask implements Runnable {
	private final BookShelfGroup group;

	public SyncTabTask(BookShelfGroup group) {
		this.group = group;
	}

	@Override
	public void run() {
		group.tabHost.setCurrentTab(0);
		group.setShelfMode(1001);
	}
}
