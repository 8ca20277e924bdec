package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's MobclickAgent (analytics; the SDK and its server are not served): events
 * and sessions are written to the log only.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEventBegin(Context context, String eventId) {
        Log.d(TAG, "event begin " + eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        Log.d(TAG, "event end " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** There is no online configuration to fetch. */
    public static void updateOnlineConfig(Context context) {
    }
}
