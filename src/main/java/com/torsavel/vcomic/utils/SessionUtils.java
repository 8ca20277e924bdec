package com.torsavel.vcomic.utils;

import android.content.Context;

/** What the reader keeps for this run of the app: whether tucao is on (it is at start). */
public class SessionUtils {
	public static boolean tucaoEnabled = true;

	public static boolean isTucaoEnabled(Context context) {
		return tucaoEnabled;
	}
}
