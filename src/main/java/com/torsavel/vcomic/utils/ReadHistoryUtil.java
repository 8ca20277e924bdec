package com.torsavel.vcomic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The comics read on this device, each with the page reached: held in memory while the screens
 * run, kept in the preferences when a screen pauses, read back when one resumes.
 */
public class ReadHistoryUtil {

	/** Gets the comics read, comic id to page. */
	public interface Callback {
		void onHistoryLoaded(Map<String, String> history);
	}

	private static Map<String, String> history;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("read_history", Context.MODE_PRIVATE);
	}

	@SuppressWarnings("unchecked")
	private static synchronized Map<String, String> history(Context context) {
		if (history == null) {
			history = new HashMap<String, String>((Map<String, String>) prefs(context).getAll());
		}
		return history;
	}

	public static void onActivityResume(Context context) {
		history(context);
	}

	public static synchronized void onActivityPause(Context context) {
		SharedPreferences.Editor editor = prefs(context).edit().clear();
		for (Map.Entry<String, String> e : history(context).entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		editor.apply();
	}

	public static synchronized void save(Context context, String comicId, double progress, int page) {
		history(context).put(comicId, String.valueOf(page));
	}

	/** Keeps the comic as read, from its first page unless a page is known. */
	public static synchronized void markRead(Context context, String comicId) {
		if (comicId != null && !history(context).containsKey(comicId)) {
			history(context).put(comicId, "0");
		}
	}

	public static synchronized void remove(Context context, String comicId) {
		history(context).remove(comicId);
	}

	public static void loadHistory(Context context, Callback callback) {
		callback.onHistoryLoaded(new HashMap<String, String>(history(context)));
	}
}
