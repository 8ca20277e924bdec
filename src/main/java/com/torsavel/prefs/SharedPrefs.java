/*
 * Static helpers over one private preferences file, vcomic_settings, fetched again on each call.
 * Reads fall back to 0, false or an empty string for keys never written; writes use apply.
 */
package com.torsavel.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The old version's small settings (version_code, book_update, device_token) in one prefs file. */
public class SharedPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("vcomic_settings", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key) {
		// A missing key and a stored 0 read the same, so callers cannot tell them apart.
		return prefs(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after already sees the new value.
		prefs(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
