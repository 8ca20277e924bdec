package com.sina.vcomic.ui.util;

import android.content.Context;

import com.sina.vcomic.util.ScreenUtils;

/** dp to pixels on the screen. */
public class DimensionUtils {

	public static int dipToPx(float dip, Context context) {
		return ScreenUtils.dp2px(dip);
	}
}
