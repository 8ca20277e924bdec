/*
 * A TabHost that can fade in the content of a newly chosen tab. The fade stays off until
 * setAnimationEnabled(true).
 */
package com.torsavel.vcomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

/** A TabHost whose newly shown tab content fades in, when animation is on. */
public class AnimationTabHost extends TabHost {
	private boolean animationEnabled;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimationEnabled(boolean animationEnabled) {
		this.animationEnabled = animationEnabled;
	}

	@Override
	public void setCurrentTab(int index) {
		// The index is read before switching, so choosing the tab already shown does not replay
		// the fade.
		int previous = getCurrentTab();
		super.setCurrentTab(index);
		View content = getCurrentView();
		if (animationEnabled && previous != index && content != null) {
			content.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		}
	}
}
