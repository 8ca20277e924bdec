package com.sina.vcomic.ui.newplayer;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen size the strip lays its pages out for; width is the shorter side unless landscape. */
public class DeviceScreen {
	public static final DeviceScreen instance = new DeviceScreen();

	public int width;
	public int height;

	private DeviceScreen() {
		switchToPortrait();
	}

	public void switchToLandscape() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		width = Math.max(dm.widthPixels, dm.heightPixels);
		height = Math.min(dm.widthPixels, dm.heightPixels);
	}

	public void switchToPortrait() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		width = Math.min(dm.widthPixels, dm.heightPixels);
		height = Math.max(dm.widthPixels, dm.heightPixels);
	}
}
