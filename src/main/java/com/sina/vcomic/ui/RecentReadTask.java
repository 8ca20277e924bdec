package com.sina.vcomic.ui;

/** Closes the shelf group's menu after 最近阅读 was chosen (also while a sign-in is asked for). */
public class RecentReadTask implements Runnable {
	private final BookShelfGroup group;

	public RecentReadTask(BookShelfGroup group) {
		this.group = group;
	}

	@Override
	public void run() {
		group.popupWindow.dismiss();
	}
}
