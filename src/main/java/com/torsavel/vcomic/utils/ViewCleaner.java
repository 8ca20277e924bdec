package com.torsavel.vcomic.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Lets go of the pictures a view and all views in it hold. */
public class ViewCleaner {

	public static void recycle(View view) {
		view.setBackgroundDrawable(null);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				recycle(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
