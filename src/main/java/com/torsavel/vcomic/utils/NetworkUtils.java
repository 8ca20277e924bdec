package com.torsavel.vcomic.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.ui.ComicDetailActivity;
import com.sina.vcomic.ui.MainActivityGroup;
import com.sina.vcomic.ui.NewComicPlayActivity;
import com.sina.vcomic.ui.SortsDetailActivity;
import com.sina.vcomic.ui.WebActivity;
import com.torsavel.vcomic.model.ChapterInfo;
import com.torsavel.vcomic.model.ClickAction;

import sources.retrofit2.ApiHost;

import java.util.Map;

/** The old screens' network state and small device and map look-ups. */
public class NetworkUtils {

	/** 1 Wi-Fi, 2 mobile, 0 no network. */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkType(context) != 0;
	}

	/** This app's package info, or null. */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The entry as text, or null. */
	public static String getValue(Map map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public static boolean isAutoRotateEnabled(ContentResolver resolver) {
		return Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public static void enableAutoRotate(ContentResolver resolver) {
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
	}

	public static void disableAutoRotate(ContentResolver resolver) {
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	/**
	 * Opens what a link, push or item names: a category (1), a comic (2), a chapter to read (3), a
	 * page in the app's browser (4) or in the system's (5), or a tab of the main screen (6 to 13).
	 * False for no action or an unknown type.
	 */
	public static boolean openClickAction(Context context, ClickAction action) {
		if (action == null) {
			return false;
		}
		switch (action.type) {
		case 1:
			SortsDetailActivity.start(context, action.categoryId != null ? action.categoryId : action.itemId,
					action.categoryName);
			return true;
		case 2:
			if (action.comicUrl != null) {
				// a push names no comic: the detail takes its title from the server
				ComicDetailActivity.launchWithLink(context, action.comicId,
						action.comicName == null ? "" : action.comicName, action.comicUrl);
			} else {
				ComicDetailActivity.launch(context, action.comicId, action.comicName);
			}
			return true;
		case 3:
			if (!(action instanceof ChapterInfo) || !(context instanceof Activity)) {
				return false;
			}
			NewComicPlayActivity.launchWithComic((Activity) context, (ChapterInfo) action, 0, false);
			return true;
		case 4:
			WebActivity.start(context, action.title, action.linkUrl);
			return true;
		case 5:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.linkUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		case 6: case 7: case 8: case 9: case 10: case 11: case 12: case 13:
			MainActivityGroup.launchWithClickType(context, action.type);
			return true;
		default:
			return false;
		}
	}

	/** Busy while no network is up: a sign-in is not started then. */
	public static boolean isBusy() {
		return !isNetworkAvailable(VcomicApplication.instance);
	}

	/** The text of a link's parameter, trimmed; null stays null. */
	public static String sanitize(String text) {
		return text == null ? null : text.trim();
	}

	/**
	 * Collects the user's daily credit (user/login_callback): a toast tells the credit gained, and
	 * the credit-change broadcast lets the screens show the new total.
	 */
	public static void fetchPoint(String uid) {
		final Context context = VcomicApplication.instance;
		new ApiRequest(context, new CacheCallback() {
			@Override
			public void onItemRequested(ApiRequest req, Object entity, int code) {
				JSONObject data = entity instanceof JSONObject ? (JSONObject) entity : null;
				if (data == null) {
					ToastHelper.INSTANCE.show(R.string.network_error);
					return;
				}
				int credit = data.getIntValue("add_credit_num");
				ToastHelper.INSTANCE.show(credit > 0 ? "节操+" + credit : "今天已经领过节操了");
				context.sendBroadcast(new Intent("com.sina.vcomic.action.CREDIA_CHANGE"));
			}

			@Override
			public void onItemDataChanged(ApiRequest req, Object entity, int code) {
				ToastHelper.INSTANCE.showError(entity, code);
			}

			@Override
			public void onItemStateChanged(ApiRequest req, int code) {
				ToastHelper.INSTANCE.showError(null, code);
			}
		}).request(ApiRequest.BASE + "user/login_callback?uid=" + uid, 31);
	}

	/** Opens the page where a user gets vote tickets, in the browser. */
	public static void openTicketPage(String uid) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(ApiHost.rewrite("http://api.comics.example/web/ticket.html?uid=" + uid)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		VcomicApplication.instance.startActivity(intent);
	}
}
