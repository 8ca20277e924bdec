package com.torsavel.vcomic.utils;

import android.app.Activity;

/** The helper that the torsavel fragments keep for their activity; they call nothing on it yet. */
public class ActivityHelper {
	private static final ActivityHelper INSTANCE = new ActivityHelper();

	public static ActivityHelper getInstance(Activity activity) {
		return INSTANCE;
	}
}
