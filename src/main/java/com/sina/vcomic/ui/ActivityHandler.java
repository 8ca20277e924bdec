package com.sina.vcomic.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Hands an old screen's messages to its handleMessage while the screen lives. */
public class ActivityHandler extends Handler {
	private final WeakReference<BaseActivity> activity;

	public ActivityHandler(BaseActivity activity) {
		this.activity = new WeakReference<BaseActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseActivity target = activity.get();
		if (target != null) {
			target.handleMessage(msg);
		}
	}
}
