/*
 * Vibrates the device once for the given number of milliseconds through the system vibrator
 * service; the app needs the VIBRATE permission for this call.
 */
package com.sina.vcomic.util;

import android.app.Activity;
import android.os.Vibrator;

public class VibratorUtil {
    /**
     * 手机震动
     *
     * @param milliseconds
     *            震动的长度，单位是毫秒
     */
    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
