/*
 * Builds the pages of an assembly pager adapter from image URL strings. Each string becomes a
 * full-size ImageView that loads that URL and reports taps to an optional ClickCallback, which is
 * set through the chainable setListener.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.callback.ClickCallback;

import me.xiaopan.assemblyadapter.AssemblyPagerItemFactory;

import sources.image.ImageLoader;

/**
 * One full-screen page per image URL of ImagePreviewActivity; a tap on the page goes to the
 * listener.
 */
public class ImagePreviewFactory extends AssemblyPagerItemFactory<String> {

    private ClickCallback listener;

    public ImagePreviewFactory setListener(ClickCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof String;
    }

    @Override
    protected View createView(Context context, ViewGroup container, int position, String data) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER shows the whole image inside the page and keeps its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.loadImage(context, data, R.mipmap.bg_default_comic_v, imageView);
        // The listener is read at tap time, so a listener set after the pages exist still gets the
        // taps; with none set, taps do nothing.
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
        return imageView;
    }
}
