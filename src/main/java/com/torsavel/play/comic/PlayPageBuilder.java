/*
 * Builds a fresh view tree on each createView call for the reader's loading state: a black
 * vertical column centred on screen with an optional decoded picture, then a progress wheel, then
 * white loading text. The builder keeps only the activity and the bytes.
 */
package com.torsavel.play.comic;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the page the reader shows while its player loads: the picture it was given, if any, over a
 * progress wheel and "正在加载...".
 */
public class PlayPageBuilder {
    private final Activity activity;
    /**
     * Encoded image bytes; null, as the one-argument constructor passes, leaves the picture out.
     */
    private final byte[] imageData;

    public PlayPageBuilder(Activity activity) {
        this(activity, null);
    }

    public PlayPageBuilder(Activity activity, byte[] imageData) {
        this.activity = activity;
        this.imageData = imageData;
    }

    public View createView() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.BLACK);
        if (imageData != null) {
            ImageView image = new ImageView(activity);
            // decodeByteArray returns null for bytes it cannot decode, which leaves the ImageView
            // blank instead of failing.
            image.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            page.addView(image);
        }
        // The order of the addView calls sets the top-to-bottom order: picture, wheel, then text.
        page.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setText("正在加载...");
        page.addView(text);
        return page;
    }
}
