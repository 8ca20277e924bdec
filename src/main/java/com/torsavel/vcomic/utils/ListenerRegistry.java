/*
 * One instance per process, built with the application context, sends each answer of the
 * home/android_config request (code 11) to every listener. register(CacheCallback) adds a listener
 * and replays the last successful answer. register(Context, CacheCallback), start and
 * notifyListeners each send a new request, whose wrapper callback first updates the registry and
 * then tells the one-off callback.
 */
package com.torsavel.vcomic.utils;

import android.content.Context;

import com.torsavel.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's registration with the server (its config, sent with the push device token). Each
 * registration's answer goes to the callback given with it and to every registered listener;
 * a listener that comes later gets the last answer at once.
 */
public class ListenerRegistry implements CacheCallback {
	private static ListenerRegistry instance;
	private final Context context;
	private final List<CacheCallback> listeners = new ArrayList<CacheCallback>();
	private ApiRequest lastRequest;
	private Object lastAnswer;

	private ListenerRegistry(Context context) {
		// The application context is kept, so the singleton does not hold on to a screen.
		this.context = context.getApplicationContext();
	}

	public static synchronized ListenerRegistry getInstance(Context context) {
		if (instance == null) {
			instance = new ListenerRegistry(context);
		}
		return instance;
	}

	public void register(CacheCallback listener) {
		listeners.add(listener);
		if (lastAnswer != null) {
			// A late listener gets the stored answer at once, with the request that produced it.
			// Before the first success, nothing is replayed.
			listener.onItemRequested(lastRequest, lastAnswer, 11);
		}
	}

	public void unregister(CacheCallback listener) {
		listeners.remove(listener);
	}

	public void register(Context context) {
		register(context, null);
	}

	/** Registers again; callback, when given, is told this registration's answer. */
	public void register(Context context, final CacheCallback callback) {
		ApiRequest request = new ApiRequest(this.context, new CacheCallback() {
			@Override
			public void onItemRequested(ApiRequest req, Object entity, int code) {
				ListenerRegistry.this.onItemRequested(req, entity, code);
				if (callback != null) {
					callback.onItemRequested(req, entity, code);
				}
			}

			@Override
			public void onItemDataChanged(ApiRequest req, Object entity, int code) {
				ListenerRegistry.this.onItemDataChanged(req, entity, code);
				if (callback != null) {
					callback.onItemDataChanged(req, entity, code);
				}
			}

			@Override
			public void onItemStateChanged(ApiRequest req, int code) {
				ListenerRegistry.this.onItemStateChanged(req, code);
				if (callback != null) {
					callback.onItemStateChanged(req, code);
				}
			}
		});
		request.setUrl(ApiRequest.BASE + "home/android_config");
		request.setRequestCode(11);
		// With the token added, the params are non-empty, so ApiRequest sends this as a form POST.
		// When a user is logged in, the uid and token go along too.
		request.addParam("device_token", SharedPrefs.getString(this.context, "device_token"));
		request.send(false);
	}

	public void start() {
		register(context, null);
	}

	/** The device token changed: registers again. */
	public void notifyListeners() {
		start();
	}

	public void release() {
		// The listeners are cleared, but the last answer is kept, and a later register still
		// replays it.
		listeners.clear();
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		lastRequest = req;
		// ApiRequest only calls onItemRequested with a non-null entity, here the envelope's data
		// object, so what is stored here is what register replays.
		lastAnswer = entity;
		// The loop walks a copy, so a listener may register or unregister while it is being told.
		for (CacheCallback listener : new ArrayList<CacheCallback>(listeners)) {
			listener.onItemRequested(req, entity, code);
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
		for (CacheCallback listener : new ArrayList<CacheCallback>(listeners)) {
			listener.onItemDataChanged(req, entity, code);
		}
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
		for (CacheCallback listener : new ArrayList<CacheCallback>(listeners)) {
			listener.onItemStateChanged(req, code);
		}
	}
}
