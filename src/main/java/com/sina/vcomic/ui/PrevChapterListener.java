package com.sina.vcomic.ui;

import android.view.ViewTreeObserver;

import com.sina.vcomic.ui.newplayer.CarttonDataListener;
import com.sina.vcomic.ui.newplayer.CarttonScrollView;

/**
 * A chapter was added after the strip (message 8): once laid out, the page that was in the middle
 * of the screen is kept where it was, and the strip's end may ask for the next chapter again.
 */
public class PrevChapterListener implements CarttonDataListener, ViewTreeObserver.OnGlobalLayoutListener {
	final NewComicPlayActivity activity;

	public PrevChapterListener(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOffsetChanged(int prependDelta) {
		activity.cartoonScrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		CarttonScrollView scrollView = activity.cartoonScrollView;
		if (scrollView == null) {
			return;
		}
		scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		if (activity.currentImageView != null) {
			activity.currentImageView.getLocationOnScreen(activity.tempLocation);
			scrollView.scrollBy(0, (int) ((activity.tempLocation[1] - activity.locationOnScreen[1]) / scrollView.scale));
		}
		enableEnd(scrollView);
	}

	void enableEnd(CarttonScrollView scrollView) {
		scrollView.setBottomAnimationEnabled(true);
	}
}
