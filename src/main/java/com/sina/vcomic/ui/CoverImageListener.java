package com.sina.vcomic.ui;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.vcomic.R;

/** The picture author's photo in the detail header; the default banner when it fails to load. */
public class CoverImageListener extends SimpleImageLoadingListener {

	public CoverImageListener(FigureDetailActivity activity) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((ImageView) view).setImageResource(R.drawable.ic_artistdetail_banner_default);
	}
}
