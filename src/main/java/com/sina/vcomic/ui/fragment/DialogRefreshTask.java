package com.sina.vcomic.ui.fragment;

/** Shows the picture download's new state in its open dialog. */
public class DialogRefreshTask implements Runnable {
	private final FigureFragment fragment;

	public DialogRefreshTask(FigureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.dialog != null) {
			fragment.updateDownloadDialog();
		}
	}
}
