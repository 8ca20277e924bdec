package com.sina.vcomic.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Sends the old screens' usage events to the analytics service. */
public enum EventTracker {
	INSTANCE;

	public void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
