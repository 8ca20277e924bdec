package com.sina.app.comicreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;

/**
 * 屏幕尺寸与上下文工具
 */
public class DisplayUtils {

    /**
     * Largest bitmap side that hardware-accelerated views draw; 4096 is the GL texture limit that
     * every supported device reaches.
     */
    private static final int MAX_IMAGE_SIZE = 4096;

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getMaxImageSize() {
        return MAX_IMAGE_SIZE;
    }

    /**
     * Unwraps context wrappers down to the activity; null when there is none.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
