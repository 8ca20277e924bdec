/*
 * Relays WebView events to the activity. Page start calls init, a finished page posts 0 and a load
 * error posts 1002 to its handler, and links are loaded by the activity.
 */
package com.sina.vcomic.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The in-app browser's page events: loading shows the spinner, a finished page shows itself. */
public class PageWebViewClient extends WebViewClient {
	private final WebActivity activity;

	public PageWebViewClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.init();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.handler.sendEmptyMessage(1002);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.loadUrlInThread(view, url);
		// Returning true keeps the WebView from loading the link itself; loadUrlInThread loads it
		// instead.
		return true;
	}
}
