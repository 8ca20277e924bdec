package com.sina.vcomic.ui.util;

import android.util.Log;

/** The old screens' debug log. */
public class AppLogger {

	public static void log(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void log(String message) {
		log("AppLogger", message);
	}
}
