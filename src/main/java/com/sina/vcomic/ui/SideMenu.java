package com.sina.vcomic.ui;

import android.view.View;

import com.sina.vcomic.R;

/**
 * The strip reader's menu, over the strip: comments, share, vote and screen orientation. A tap on the
 * strip opens or closes it.
 */
public class SideMenu implements View.OnClickListener {
	private final NewComicPlayActivity activity;
	private final View menu;
	private boolean slideEnabled = true;

	public SideMenu(NewComicPlayActivity activity) {
		this.activity = activity;
		menu = activity.contentView.findViewById(R.id.side_menu);
		menu.findViewById(R.id.menu_comments).setOnClickListener(this);
		menu.findViewById(R.id.menu_share).setOnClickListener(this);
		menu.findViewById(R.id.menu_vote).setOnClickListener(this);
		menu.findViewById(R.id.menu_orientation).setOnClickListener(this);
	}

	public void setOpen(boolean open) {
		if (open && !slideEnabled) {
			return;
		}
		activity.menuOpen = open;
		menu.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	/** Whether the menu may open: not while the strip is zooming. */
	public void setSlideEnabled(boolean enabled) {
		slideEnabled = enabled;
	}

	@Override
	public void onClick(View v) {
		setOpen(false);
		switch (v.getId()) {
		case R.id.menu_comments:
			activity.openComments(false);
			break;
		case R.id.menu_share:
			activity.openShare(true);
			break;
		case R.id.menu_vote:
			activity.openVoteTickets();
			break;
		case R.id.menu_orientation:
			activity.landscape = !activity.landscape;
			activity.cartoonScrollView.setOrientationLocked(activity.landscape);
			activity.saveSettings();
			break;
		default:
			break;
		}
	}
}
