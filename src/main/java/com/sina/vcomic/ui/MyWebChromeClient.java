/*
 * Chrome callbacks for the WebView in WebActivity: JavaScript alerts are shown as native dialogs
 * and cookies are flushed when a page reaches full progress, while the other overrides keep the
 * default WebChromeClient behaviour.
 */
package com.sina.vcomic.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {
	private final WebActivity activity;

	public MyWebChromeClient(WebActivity webActivity) {
		activity = webActivity;
	}

	@Override
	public void onCloseWindow(WebView view) {
		super.onCloseWindow(view);
	}

	@Override
	public boolean onCreateWindow(WebView view,
			boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture,
				resultMsg);
	}

	/**
	 * Shows the message with one button that only dismisses the dialog, then confirms the JsResult
	 * right away, so the page script carries on without waiting for the tap; returning true tells
	 * the WebView not to show its own alert.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url,
			String message, JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				view.getContext());
		builder.setMessage(message).setPositiveButton("确定", null);
		builder.setOnKeyListener(new DialogKeyListener(this));
		builder.setCancelable(false);
		builder.create().show();
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view,
			String url, String message, JsResult result) {
		return super.onJsBeforeUnload(view, url, message,
				result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Flushes cookies once per load rather than at every progress step;
		// CookieSyncManager.getInstance needs the createInstance call made in
		// WebActivity.onCreate.
		if (newProgress == 100) {
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}
}
