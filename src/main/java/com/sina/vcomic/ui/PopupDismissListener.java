package com.sina.vcomic.ui;

import android.widget.PopupWindow;

import com.sina.vcomic.R;

/** The shelf group's menu closed: its arrow points down again. */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final BookShelfGroup group;

	public PopupDismissListener(BookShelfGroup group) {
		this.group = group;
	}

	@Override
	public void onDismiss() {
		group.menuArrow.setBackgroundResource(R.drawable.ic_comment_display_bottom_arrow);
	}
}
