package com.sina.vcomic.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** A page of the strip reader has its image: the indicator shows the page in the middle of the screen. */
public class PageLoadListener extends SimpleImageLoadingListener {
	private final NewComicPlayActivity activity;

	public PageLoadListener(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	/**
	 * The page in the middle of the screen is the current one, counted as read, in the page
	 * indicator; not before the strip is on screen and has gone to the page the reader resumes at.
	 */
	public static void showCenterPage(NewComicPlayActivity activity) {
		if (activity.cartoonScrollView == null || activity.cartoonScrollView.getWindowToken() == null
				|| activity.handler.hasMessages(7)) {
			return;
		}
		int page = activity.cartoonScrollView.findCenterChild()[0];
		if (page > 0 && activity.pageAdapter != null) {
			activity.currentPage = page;
			activity.readPages.put(page, 1);
			activity.init();
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		showCenterPage(activity);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		showCenterPage(activity);
	}
}
