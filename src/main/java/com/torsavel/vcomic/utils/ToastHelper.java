package com.torsavel.vcomic.utils;

import android.content.Context;
import android.widget.Toast;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;

/** The old screens' toasts, one at a time; a new one replaces the one showing. */
public class ToastHelper {
	public static final ToastHelper INSTANCE = new ToastHelper();
	private Toast toast;

	public static ToastHelper getInstance(Context context) {
		return INSTANCE;
	}

	public void show(String text) {
		show(text, false);
	}

	public void show(int resId) {
		show(VcomicApplication.instance.getString(resId), false);
	}

	public void show(int resId, boolean longTime) {
		show(VcomicApplication.instance.getString(resId), longTime);
	}

	public void show(String text, boolean longTime) {
		cancel();
		toast = Toast.makeText(VcomicApplication.instance, text,
				longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	/** A failed request: the HTTP status when there is one, else the network error. */
	public void showError(Object error, int requestCode) {
		show(error instanceof Integer ? R.string.server_busy : R.string.network_error, false);
	}

	public void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
