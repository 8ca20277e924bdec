package com.sina.vcomic.ui.newplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The strip's handler: any message has it check its ends. */
public class ScrollStateHandler extends Handler {
	private final CarttonScrollView scrollView;

	public ScrollStateHandler(CarttonScrollView scrollView) {
		super(Looper.getMainLooper());
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message msg) {
		scrollView.updatePlayback();
	}
}
