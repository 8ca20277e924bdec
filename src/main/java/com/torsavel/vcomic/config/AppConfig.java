package com.torsavel.vcomic.config;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

/** The old version's app-wide settings and the state of the link the app was opened with. */
public class AppConfig {
	public static final String appKey = "YOUR_WEIBO_APP_KEY";
	public static final String platform = "android";
	public static boolean notificationEnabled = true;

	public static boolean launchedByLink;
	public static String comicId;
	public static String lastComicId;
	public static String chapterId;
	public static String lastChapterId;

	public static void setViewBackground(Activity activity, View view, int resId) {
		view.setBackgroundResource(resId);
	}

	public static void setListSelector(Activity activity, AbsListView list, int resId) {
		list.setSelector(resId);
	}

	/** Forgets the opening link, so that the same link opens its comic again. */
	public static void clear() {
		launchedByLink = false;
		lastComicId = null;
		lastChapterId = null;
	}
}
