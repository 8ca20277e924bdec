/*
 * Gives the screen's pixel size and dp-to-pixel conversion from the application's display metrics,
 * read anew on each call.
 */
package com.sina.vcomic.util;

import android.util.DisplayMetrics;

import com.sina.vcomic.VcomicApplication;

/**
 * The screen's size in pixels, and dp to pixel conversion.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return VcomicApplication.appContext.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * metrics().density + 0.5f);
    }
}
