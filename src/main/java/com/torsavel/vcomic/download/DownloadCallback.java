package com.torsavel.vcomic.download;

/** The download manager screen, as its lists use it. */
public interface DownloadCallback {

	void selectNormalTab();

	void playComic(ComicInfo comic);
}
