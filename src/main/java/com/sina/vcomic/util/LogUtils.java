/*
 * Sends any number of values to the Android log, as error or debug, under the tag vcomic, as one
 * space-joined line.
 */
package com.sina.vcomic.util;

import android.util.Log;

/**
 * Writes values to the log under one tag, joined by spaces.
 */
public class LogUtils {

    private static final String TAG = "vcomic";

    public static void e(Object... values) {
        Log.e(TAG, join(values));
    }

    public static void d(Object... values) {
        Log.d(TAG, join(values));
    }

    private static String join(Object... values) {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            // No space goes before the first value: ("page", 3) gives "page 3".
            text.append(text.length() == 0 ? "" : " ").append(value);
        }
        return text.toString();
    }
}
