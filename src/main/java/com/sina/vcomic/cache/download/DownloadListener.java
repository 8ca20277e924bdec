package com.sina.vcomic.cache.download;

/** Told how the offline download of pictures goes: state 1 running, 2 done, 3 failed. */
public interface DownloadListener {
	void onDownloadStateChanged(int state, int downloaded, int total);
}
