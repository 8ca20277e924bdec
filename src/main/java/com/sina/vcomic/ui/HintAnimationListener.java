/*
 * Hides the hint once its animation ends, so it bounces once and then leaves the layout. GONE,
 * unlike INVISIBLE, also frees its space. Start and repeat events do nothing.
 */
package com.sina.vcomic.ui;

import android.view.View;
import android.view.animation.Animation;

/** The More tab's hint has bounced: it goes away. */
public class HintAnimationListener implements Animation.AnimationListener {
	private final View hintView;

	public HintAnimationListener(MoreActivity activity, View hintView) {
		this.hintView = hintView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		hintView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
