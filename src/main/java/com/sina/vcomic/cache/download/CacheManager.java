/*
 * Downloads the images of the newest picture posts for offline reading and reports progress to
 * registered listeners. startDownload clears the counters and asks the server for the first page
 * of posts. onItemRequested collects every image URL in the answer, sets the total and starts one
 * image load per URL; each completion or failure updates the shared counters and notifies. An
 * answer that is not a FigurePageInfo, and any reported data or state change, marks the run
 * failed.
 */
package com.sina.vcomic.cache.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.vcomic.pageinfo.ComicPageInfo;
import com.sina.vcomic.pageinfo.FigurePageInfo;
import com.sina.vcomic.pageinfo.PageImageInfo;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture pages kept for offline reading: the newest pictures' images are fetched into the
 * image cache, and the listeners hear the progress.
 */
public class CacheManager implements CacheCallback {
	private static CacheManager instance;
	private final Context context;
	private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
	/**
	 * downloaded counts images loaded so far, total is the image count of the current run, and
	 * failed records whether any request or load failed; reset clears all three.
	 */
	private int downloaded;
	private int total;
	private boolean failed;

	private CacheManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}

	public void addListener(DownloadListener listener) {
		// A listener added twice is held only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Fetches the images of the newest count pictures. */
	public void startDownload(int count) {
		reset();
		ApiRequest request = new ApiRequest(context, this);
		request.request("http://api.comics.example/client/picture/pic_list?page=1&limit=" + count, 59);
	}

	public void reset() {
		downloaded = 0;
		total = 0;
		failed = false;
	}

	/** An author's picture screen closed: its listener goes (the id names the list kind). */
	public void release(int listType) {
		release();
	}

	public void release() {
		listeners.clear();
	}

	private void notifyState() {
		// Failure wins over progress: with failed set the state is 3, otherwise 1 while downloaded
		// is below total and 2 once it reaches it. Example: total 5 and downloaded 3 give 1. A run
		// with no images has total 0 and so reports 2 at once.
		int state = failed ? 3 : downloaded < total ? 1 : 2;
		// Listeners are notified over a copy, so a listener that adds or clears listeners from its
		// callback does not disturb the loop.
		for (DownloadListener listener : new ArrayList<DownloadListener>(listeners)) {
			listener.onDownloadStateChanged(state, downloaded, total);
		}
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		if (!(entity instanceof FigurePageInfo)) {
			onItemStateChanged(req, code);
			return;
		}
		List<String> urls = new ArrayList<String>();
		for (ComicPageInfo figure : ((FigurePageInfo) entity).figures) {
			for (Object image : figure.images) {
				urls.add(((PageImageInfo) image).url);
			}
		}
		// Listeners hear the total, with downloaded still at 0, before any image load starts.
		total = urls.size();
		notifyState();
		for (String url : urls) {
			ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					downloaded++;
					notifyState();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					failed = true;
					notifyState();
				}
			});
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
		onItemStateChanged(req, code);
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
		failed = true;
		notifyState();
	}
}
