package com.sina.vcomic.ui;

import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import sources.retrofit2.ApiHost;

/**
 * Checks off the main thread that a page answers, then has the browser open it (message 30 with
 * the view and the URL); a timeout gives message 1001, any other failure 1002.
 */
public class UrlLoadThread extends Thread {
	private final WebActivity activity;
	private final WebView view;
	private final String url;

	public UrlLoadThread(WebActivity activity, WebView view, String url) {
		this.activity = activity;
		this.view = view;
		this.url = ApiHost.rewrite(url);
	}

	@Override
	public void run() {
		int what;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("HEAD");
			try {
				connection.getResponseCode();
			} finally {
				connection.disconnect();
			}
			what = 30;
		} catch (SocketTimeoutException e) {
			what = 1001;
		} catch (IOException | RuntimeException e) {
			what = 1002;
		}
		if (!activity.destroyed) {
			activity.handler.obtainMessage(what, new Object[] {view, url}).sendToTarget();
		}
	}
}
