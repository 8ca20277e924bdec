package com.torsavel.vcomic.listener;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.torsavel.vcomic.loader.DiskCache;

/** Told how a {@link com.torsavel.vcomic.loader.GifLoader} load ended, on the main thread. */
public interface GifLoadListener {

	void onLoadFailed(View view, int code, DiskCache diskCache);

	void onGifLoaded(GifView gifView, String url, byte[] data);

	void onDrawableLoaded(Drawable drawable, ImageView view, String url, boolean fromMemory, DiskCache diskCache);
}
