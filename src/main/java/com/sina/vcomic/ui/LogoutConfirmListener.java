package com.sina.vcomic.ui;

import android.content.DialogInterface;

/** The logout question on the More tab: 确定 signs out. */
public class LogoutConfirmListener implements DialogInterface.OnClickListener {
	private final MoreActivity activity;

	public LogoutConfirmListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.logout();
		}
	}
}
