package com.torsavel.vcomic.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.sina.vcomic.VcomicApplication;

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

	/** Opens the page where a user gets vote tickets, in the browser. */
	public static void openTicketPage(String uid) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(ApiHost.rewrite("http://api.comics.example/web/ticket.html?uid=" + uid)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		VcomicApplication.instance.startActivity(intent);
	}
}
