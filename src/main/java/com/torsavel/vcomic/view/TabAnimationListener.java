package com.torsavel.vcomic.view;

import android.view.animation.Animation;

/** Once the indicator has moved, the newly selected tab's label hides behind it. */
public class TabAnimationListener implements Animation.AnimationListener {
	private final BottomBarView bar;
	private final int selectedTab;

	public TabAnimationListener(BottomBarView bar, int selectedTab) {
		this.bar = bar;
		this.selectedTab = selectedTab;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		bar.hideTab(selectedTab, false, bar.fadeDuration);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
