/*
 * Keeps the last registered screen through a weak reference, so it never keeps that screen alive;
 * current() returns null before any register or once the screen is collected.
 */
package com.torsavel.vcomic.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The old screen that started last. */
public class ActivityTracker {
	private static WeakReference<Activity> current = new WeakReference<Activity>(null);

	public static void register(Activity activity) {
		current = new WeakReference<Activity>(activity);
	}

	public static Activity current() {
		return current.get();
	}
}
