/*
 * Helpers for a translucent status bar: clearing dark mode only turns translucency on, and setting
 * a colour paints the decor view background, which shows through the translucent bar.
 */
package com.sina.vcomic.widget.statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar handling on Android 4.4: a translucent bar, which has no dark mode.
 */
class StatusBarCompatKitKat {

    static void clearDarkMode(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    static void clearActivityDarkMode(Activity activity) {
        clearDarkMode(activity.getWindow());
    }

    static void setStatusBarColor(Activity activity, int color) {
        clearDarkMode(activity.getWindow());
        activity.getWindow().getDecorView().setBackgroundColor(color);
    }

    static int getStatusBarHeight(Context context) {
        // The height comes from the platform's status_bar_height dimension, looked up by name; 0
        // when no such resource is found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
