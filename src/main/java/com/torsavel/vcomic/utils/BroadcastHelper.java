package com.torsavel.vcomic.utils;

import android.content.Context;

import com.torsavel.vcomic.AbsListViewBaseActivity;

import java.util.HashMap;
import java.util.Map;

/** Keeps which screens want to hear of which data events; a null event name takes a screen off. */
public class BroadcastHelper {
	private static final BroadcastHelper INSTANCE = new BroadcastHelper();
	private final Map<AbsListViewBaseActivity, String> listeners = new HashMap<AbsListViewBaseActivity, String>();

	public static BroadcastHelper getInstance(Context context) {
		return INSTANCE;
	}

	public void register(String event, AbsListViewBaseActivity listener) {
		if (event == null) {
			listeners.remove(listener);
		} else {
			listeners.put(listener, event);
		}
	}
}
