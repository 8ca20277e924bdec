package com.torsavel.vcomic;

import android.graphics.Color;

import com.sina.vcomic.R;

/** The look of the old Weibo and GIF screens; the app has one theme, so these never change. */
public class ThemeConfig {
	public static int listStyle = R.drawable.white_btn_selector;
	public static int titleLoadingIcon = android.R.drawable.ic_popup_sync;
	public static int scrollUpIcon = android.R.drawable.arrow_up_float;
	public static int scrollDownIcon = android.R.drawable.arrow_down_float;
	public static int commentCountColor = Color.GRAY;
	public static int titleBackIcon = R.drawable.nav_back_normal_drawable;
	public static int writeCommentBackground = R.drawable.white_btn_selector;
	public static int gifSaveIcon = android.R.drawable.ic_menu_save;
	public static int loadingPlaceholderIcon = R.drawable.common_image_default;

	public static int currentTheme() {
		return 0;
	}

	public int getThemeId() {
		return currentTheme();
	}
}
