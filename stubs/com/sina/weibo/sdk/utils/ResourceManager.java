package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for the Weibo SDK's ResourceManager (the SDK is not served; WeiboDialog's obfuscated
 * com.sina.weibo.sdk.b.d): the text and plain drawn placeholders of the sign-in dialog.
 */
public class ResourceManager {
    public static final int STRING_LOADING = 1;
    public static final int DRAWABLE_CLOSE = 2;
    public static final int NINE_PATCH_FRAME = 1;

    private ResourceManager() {
    }

    public static String getString(Context context, int id) {
        return id == STRING_LOADING ? "加载中..." : "";
    }

    /** The close button: a grey circle 30dp across. */
    public static Drawable getDrawable(Context context, int id) {
        if (id != DRAWABLE_CLOSE) {
            return null;
        }
        int size = (int) (30 * context.getResources().getDisplayMetrics().density);
        GradientDrawable close = new GradientDrawable();
        close.setShape(GradientDrawable.OVAL);
        close.setColor(Color.DKGRAY);
        close.setSize(size, size);
        return close;
    }

    /** The frame around the page: white with rounded corners. */
    public static Drawable getNinePatchDrawable(Context context, int id) {
        if (id != NINE_PATCH_FRAME) {
            return null;
        }
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        return frame;
    }
}
