package com.sina.vcomic.ui;

import com.sina.vcomic.ui.newplayer.CarttonScrollView;

/**
 * A chapter was put before the strip (message 9): the page that was in the middle of the screen is
 * kept where it was, and the strip's top may ask for the chapter before again.
 */
public class NextChapterListener extends PrevChapterListener {

	public NextChapterListener(NewComicPlayActivity activity) {
		super(activity);
	}

	@Override
	void enableEnd(CarttonScrollView scrollView) {
		scrollView.setTopAnimationEnabled(true);
	}
}
