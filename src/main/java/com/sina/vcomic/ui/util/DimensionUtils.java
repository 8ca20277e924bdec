package com.sina.vcomic.ui.util;

import android.content.Context;

/** dp to pixels on the context's screen. */
public class DimensionUtils {

	public static int dipToPx(float dip, Context context) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
