package com.sina.vcomic.ui;

import android.os.Handler;
import android.os.Message;

/** The main screen's delayed check: message 46 shows or hides the book-update badge again. */
public class UpdateHandler extends Handler {
	private final MainActivityGroup group;

	public UpdateHandler(MainActivityGroup group) {
		this.group = group;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 46 && !group.isFinishing()) {
			group.refreshUpdateBadge();
		}
	}
}
