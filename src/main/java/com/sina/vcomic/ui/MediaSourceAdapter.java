package com.sina.vcomic.ui;

import android.os.Handler;
import android.os.Looper;

import com.cyrolin.p2f.cartoon.CacheFiles;
import com.cyrolin.p2f.p2fplayer.MediaSource;
import com.torsavel.vcomic.download.DownloadManager;

/**
 * Where the old page reader's player gets its data: the chapter's index (comic/play; in play way 0
 * read for the chapter's name too) and page images from the server, or a folder of pages (play
 * way 4). While it
 * waits, the reader shows its loading overlay; if the server cannot be reached, the reader says so
 * and closes.
 */
public class MediaSourceAdapter extends PlayerEventListener implements MediaSource {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private boolean indexRead;

	public MediaSourceAdapter(ComicPlayActivity activity) {
		super(activity);
	}

	@Override
	public String getUrl() {
		return activity.sourceUrl;
	}

	@Override
	public void load(final String url, int flag) {
		if (activity.playWay == 4 && !indexRead) {
			indexRead = true;
			activity.player.loadFromDirectory(url);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = null;
				try {
					data = url.startsWith("http") ? DownloadManager.get(url, null) : CacheFiles.read(activity, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final byte[] loaded = data;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (activity.finishing || activity.player == null) {
							return;
						}
						if (loaded == null) {
							activity.handler.sendEmptyMessage(4);
							return;
						}
						if (!indexRead) {
							indexRead = true;
							if (activity.playWay == 0) {
								activity.parseChapterJson(loaded, true);
							}
						}
						activity.player.onDataReceived(loaded);
					}
				});
			}
		}).start();
	}

	@Override
	public void setStatus(int status) {
		if (status == 1) {
			activity.updateVersionCode();
		} else {
			activity.uploadReadHistory();
		}
	}

	@Override
	public void reportError(Throwable error, String message) {
		error.printStackTrace();
	}
}
