/*
 * When the slide-in animation ends, the page reader goes back to its normal state. The player is
 * sized to the full screen, the recommend panel is hidden, tucao mode is cleared and the bottom
 * bar shows. The tucao entry returns only if tucao is on and the reader is not in local mode. The
 * tucao layout returns whenever it exists and tucao is on.
 */
package com.sina.vcomic.ui;

import android.view.View;
import android.view.animation.Animation;

/** The player is back over the recommend panel: the page's controls and bubbles show again. */
public class SlideInAnimationListener implements Animation.AnimationListener {
	private final ComicPlayActivity activity;

	public SlideInAnimationListener(ComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.player.setBounds(0, 0, activity.screenWidth, activity.screenHeight);
		activity.recommendLayout.setVisibility(View.GONE);
		activity.inTucaoMode = false;
		activity.bottomBar.setVisibility(View.VISIBLE);
		if (activity.showTucao && !activity.localMode) {
			activity.tucaoEntry.setVisibility(View.VISIBLE);
		}
		if (activity.tucaoLayout != null && activity.showTucao) {
			activity.tucaoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
