/*
 * Copies the display's density and pixel size into static fields; until init runs, density is 1.0
 * and both sizes are 0.
 */
package com.torsavel.vcomic.app;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's metrics, read once a screen starts. */
public class AppConfig2 {
	public static float density = 1.0f;
	public static int screenWidth;
	public static int screenHeight;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
}
