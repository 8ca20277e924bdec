package com.sina.vcomic.ui;

import android.view.animation.Animation;

/** The player has slid aside for the recommend panel: it stays there, a strip panelWidth wide in view. */
public class RecommendSlideListener implements Animation.AnimationListener {
	private final ComicPlayActivity activity;
	private final int slideDistance;
	private final int panelWidth;

	public RecommendSlideListener(ComicPlayActivity activity, int slideDistance, int panelWidth) {
		this.activity = activity;
		this.slideDistance = slideDistance;
		this.panelWidth = panelWidth;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.player.setBounds(-slideDistance, 0, panelWidth, activity.screenHeight);
		activity.inTucaoMode = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
