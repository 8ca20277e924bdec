package com.sina.vcomic.ui.fragment;

import com.sina.vcomic.cache.download.DownloadListener;

/** The picture download's progress, kept in the picture page and shown in its dialog. */
public class FigureDownloadListener implements DownloadListener {
	private final FigureFragment fragment;

	public FigureDownloadListener(FigureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStateChanged(int state, int downloaded, int total) {
		fragment.downloadState = state;
		fragment.downloadedCount = downloaded;
		fragment.totalCount = total;
		fragment.refreshDialog();
	}
}
