/*
 * Static helpers that adjust the status bar by API level: below 19 the public methods do nothing
 * or return 0, on 19–20 they call StatusBarCompatKitKat and on 21 or higher
 * StatusBarCompatLollipop. setDarkMode also shifts the content view up under the status bar
 * through applyTranslucentLayout. setStatusBarColorOrMode first tries a vendor window flag found
 * by reflection and sets a plain color only when that attempt fails.
 */
package com.sina.vcomic.widget.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏适配工具类
 *
 */
public class StatusBarUtils {

    /**
     * 清除Window的状态栏模式 {@link #setDarkMode(Window, boolean)}
     *
     * @param window  Window
     */
    public static void clearDarkMode(@NonNull Window window) {
        setDarkMode(window, false);
    }

    /**
     * 修改状态栏显示的模式
     *
     * @param window   Window
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    public static void setDarkMode(@NonNull Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarCompatLollipop.setDarkMode(window, dark);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // On API 19–20 the dark argument is ignored and the KitKat mode is cleared either way.
            StatusBarCompatKitKat.clearDarkMode(window);
        }
        // Runs on every call, so each mode change also reapplies the negative top margin.
        applyTranslucentLayout(window);
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     *
     * @return 状态栏高度，低于API 19时为0
     */
    public static int getStatusBarHeight(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return StatusBarCompatKitKat.getStatusBarHeight(context);
        }
        return 0;
    }

    /**
     * 将内容视图上移一个状态栏高度，并设置fitsSystemWindows。
     *
     * @param window Window
     */
    public static void applyTranslucentLayout(Window window) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Only the first child of the content frame is changed, and only if it is a ViewGroup.
            // Its layout params are replaced by new FrameLayout params, so any margins or gravity
            // it had are dropped.
            ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
            View targetView = contentView.getChildAt(0);
            if (null != targetView && targetView instanceof ViewGroup) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // A negative margin equal to the status bar height pulls the content up under the
                // bar: a 72px bar gives topMargin -72. fitsSystemWindows then lets the view take
                // the system window insets as padding.
                layoutParams.topMargin = -getStatusBarHeight(window.getContext());
                targetView.setLayoutParams(layoutParams);
                ViewCompat.setFitsSystemWindows(targetView, true);
            }
        }
    }

    /**
     * 设置状态栏背景色
     *
     * @param activity Activity
     * @param color    状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarCompatLollipop.setStatusBarColor(activity, color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            StatusBarCompatKitKat.setStatusBarColor(activity, color);
        }
    }

    /**
     * 清楚Activity的状态栏深色模式 {@link #setActivityDarkMode(Activity, boolean)}
     *
     * @param activity Activity
     */
    public static void clearActivityDarkMode(Activity activity) {
        setActivityDarkMode(activity, false);
    }

    /**
     * 修改状状态栏显示的模式
     *
     * @param activity Activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    public static void setActivityDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarCompatLollipop.setActivityDarkMode(activity, dark);
        } else if (Build.VERSION.SDK_INT >= 19) {
            StatusBarCompatKitKat.clearActivityDarkMode(activity);
        }
    }

    /**
     * 设置状态栏颜色或深色模式：MIUI设置成功时清除深色模式，否则设置默认颜色
     *
     * @param activity     Activity
     * @param dark         状态栏字体及图标颜色为深色
     * @param defaultColor 默认颜色
     */
    public static void setStatusBarColorOrMode(Activity activity, boolean dark, int defaultColor) {
        if (Build.VERSION.SDK_INT >= 19) {
            // On success the generic dark mode is cleared; on failure no dark mode is set and only
            // the default color is applied.
            if (setMiuiDarkMode(activity, dark)) {
                clearActivityDarkMode(activity);
            } else {
                setStatusBarColor(activity, defaultColor);
            }
        }
    }

    /**
     * 修改MIUI的状态栏深色模式
     *
     * @param activity Activity
     * @param dark     是否修改状态栏模式为深色模式
     *
     * @return 修改成功true
     */
     static boolean setMiuiDarkMode(Activity activity, boolean dark) {
        // Looks up a vendor window class and flag by reflection and calls setExtraFlags(value,
        // mask) on the window. The mask is the dark flag and the value is either that flag or 0,
        // so only that bit is set or cleared. Any reflection failure, as on devices without these
        // members, returns false. There is no API level check here; callers make it.
        boolean result = true;
        Window window = activity.getWindow();
        Class clazz = window.getClass();
        try {
            int darkModeFlag;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is read as a static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
