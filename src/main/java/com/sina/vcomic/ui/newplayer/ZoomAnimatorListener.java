package com.sina.vcomic.ui.newplayer;

import com.nineoldandroids.animation.Animator;

/** Once a zoom has run, the side menu may slide again. */
public class ZoomAnimatorListener implements Animator.AnimatorListener {
	private final CarttonScrollView scrollView;

	public ZoomAnimatorListener(CarttonScrollView scrollView, float pivotX, float pivotY, float scaleX, float scaleY) {
		this.scrollView = scrollView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		scrollView.activity.sideMenu.setSlideEnabled(true);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
