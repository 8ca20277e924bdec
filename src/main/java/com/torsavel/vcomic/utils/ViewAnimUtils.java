package com.torsavel.vcomic.utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

/** Small view animations of the old Weibo screens. */
public class ViewAnimUtils {

	/** Sends the message a few seconds from now, while the view still shows. */
	public static void scheduleMessage(Handler handler, View view, int what) {
		if (view.getVisibility() == View.VISIBLE && !handler.hasMessages(what)) {
			handler.sendEmptyMessageDelayed(what, 3000);
		}
	}

	/** Fades the view back to half strength, where it stays and can still be tapped. */
	public static void animateOut(View view) {
		AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
