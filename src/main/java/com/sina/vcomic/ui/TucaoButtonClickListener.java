package com.sina.vcomic.ui;

import android.view.View;

import com.sina.vcomic.ui.newplayer.CarttonContainer;
import com.sina.vcomic.ui.newplayer.CarttonImageType;
import com.sina.vcomic.ui.newplayer.CarttonImageView;

import java.util.ArrayList;

/**
 * The strip reader's tucao button: tucao mode, where the strip stands still, the bubbles show and a
 * touch picks the bubble under it. The pages on screen become the touch targets.
 */
public class TucaoButtonClickListener implements View.OnClickListener {
	private final NewComicPlayActivity activity;

	public TucaoButtonClickListener(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CarttonContainer container = activity.cartoonContainer;
		activity.imageViews = new ArrayList();
		for (int i = 0; i < container.getChildCount(); i++) {
			CarttonImageView page = (CarttonImageView) container.getChildAt(i);
			if (page.getType() == CarttonImageType.CARTTON) {
				activity.imageViews.add(page);
			}
		}
		activity.initTouchHelper();
		activity.enterFullscreen();
	}
}
