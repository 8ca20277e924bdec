package com.torsavel.vcomic.download;

/** Told of the download manager's messages and of each chapter whose download moved on. */
public interface DownloadStateListener {

	void onDownloadMessage(String message, boolean isResId);

	void onComicUpdated(ComicInfo comic);
}
