package com.sina.vcomic.ui;

/** Marks 我的书架 in the shelf group's menu, and closes the menu. */
public class ShowMyShelfTask implements Runnable {
	private final BookShelfGroup group;

	public ShowMyShelfTask(BookShelfGroup group) {
		this.group = group;
	}

	@Override
	public void run() {
		group.updateSortButtons(0);
	}
}
