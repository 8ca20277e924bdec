/*
 * Both methods make the window draw its own status bar background instead of a translucent one.
 * setDarkMode also lays content under a transparent bar and picks the icon colour, while
 * setStatusBarColor only sets the bar colour and leaves the system UI flags as they are.
 */
package com.sina.vcomic.widget.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar handling from Android 5.0 on: a transparent bar over the content, with dark or light
 * icons (dark icons from 6.0 on).
 */
@TargetApi(21)
class StatusBarCompatLollipop {

    static void setDarkMode(Window window, boolean dark) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The bar colour takes effect only with this flag set and the translucent flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // setSystemUiVisibility replaces the whole flag set, so these layout flags are written
        // again on each call; the light-bar flag, which gives dark icons, exists from API 23.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (dark && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    static void setActivityDarkMode(Activity activity, boolean dark) {
        setDarkMode(activity.getWindow(), dark);
    }

    static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
