package com.sina.vcomic.ui;

/** Marks 最近阅读 in the shelf group's menu, and closes the menu. */
public class ShowRecentReadTask implements Runnable {
	private final BookShelfGroup group;

	public ShowRecentReadTask(BookShelfGroup group) {
		this.group = group;
	}

	@Override
	public void run() {
		group.updateSortButtons(1);
	}
}
