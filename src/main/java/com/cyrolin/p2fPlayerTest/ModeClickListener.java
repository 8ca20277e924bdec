package com.cyrolin.p2fPlayerTest;

import android.view.View;

/**
 * The P2F test screen's buttons: mixed (8), page (9) and frame (10) play, and a jump to the next
 * page (11).
 */
public class ModeClickListener implements View.OnClickListener {
	private final PlayerActivity activity;

	public ModeClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.p2fPlayer.innerPlayer == null) {
			return;
		}
		if (v.getId() == 11) {
			activity.p2fPlayer.goToPage((activity.p2fPlayer.getInnerPageIndex() + 1) % activity.p2fPlayer.getTotalPages());
		} else {
			activity.p2fPlayer.innerPlayer.setMode(v.getId() - 8);
		}
	}
}
