package com.sina.vcomic.ui.newplayer;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * A page image of the strip has loaded: the page takes the image's proportions and shows it in
 * place of its number; the strip's own listener (the reader's) is told after.
 */
public class RemoteImageListener implements ImageLoadingListener {
	final CarttonImageView view;
	final CarttonScrollView scrollView;

	public RemoteImageListener(CarttonImageView view, CarttonScrollView scrollView) {
		this.view = view;
		this.scrollView = scrollView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View image) {
		if (view.displayOptions != null) {
			view.displayOptions.onLoadingStarted(imageUri, image);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View image, FailReason failReason) {
		if (view.displayOptions != null) {
			view.displayOptions.onLoadingFailed(imageUri, image, failReason);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View image, Bitmap loadedImage) {
		view.applySize(view.getSource());
		view.showImage();
		if (view.displayOptions != null) {
			view.displayOptions.onLoadingComplete(imageUri, image, loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View image) {
		if (view.displayOptions != null) {
			view.displayOptions.onLoadingCancelled(imageUri, image);
		}
	}
}
