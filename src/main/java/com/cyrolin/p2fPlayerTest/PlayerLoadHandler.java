package com.cyrolin.p2fPlayerTest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands what the test screen's SourceLoader fetched to its player; a failed fetch is told as an error. */
public class PlayerLoadHandler extends Handler {
	private final PlayerActivity activity;

	public PlayerLoadHandler(PlayerActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof byte[]) {
			activity.p2fPlayer.onDataReceived((byte[]) msg.obj);
		} else {
			activity.setStatus(0);
			activity.reportError(new java.io.IOException("no data"), activity.getUrl());
		}
	}
}
