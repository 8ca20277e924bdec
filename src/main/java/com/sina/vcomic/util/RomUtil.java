/*
 * Classifies the device's customised system build by fixed substrings in Build.DISPLAY and
 * Build.HOST; the checks are case-sensitive and read build strings only.
 */
package com.sina.vcomic.util;

import android.os.Build;

public class RomUtil {
    public static boolean isFlyme() {
        boolean isFlyme = false;
        // A match in either the display string or the host name is enough.
        if (Build.DISPLAY.contains("Flyme") || Build.HOST.contains("mz")) {
            isFlyme = true;
        }

        return isFlyme;
    }

    public static boolean isMiui() {
        boolean isMiui = false;
        if (Build.HOST.contains("miui")) {
            isMiui = true;
        }

        return isMiui;
    }
}
