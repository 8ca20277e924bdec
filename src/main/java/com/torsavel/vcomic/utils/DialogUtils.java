package com.torsavel.vcomic.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;

/** The old screens' confirm, alert, progress and scan dialogs. */
public class DialogUtils {

	public static AlertDialog showConfirmDialog(Context context, String title, String message,
			String ok, String cancel, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(ok, listener).setNegativeButton(cancel, listener).show();
	}

	public static AlertDialog showConfirm(Context context, String title, String message,
			String ok, String cancel, DialogInterface.OnClickListener listener) {
		return showConfirmDialog(context, title, message, ok, cancel, listener);
	}

	public static AlertDialog showAlert(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton("确定", listener).show();
	}

	/** A progress dialog, not yet shown, whose cancel button runs cancelListener. */
	public static AlertDialog createProgressDialog(Context context, String message,
			View.OnClickListener cancelListener) {
		return createDialog(context, R.layout.dialog_progress, R.id.progress_dialog_title, message,
				R.id.progress_dialog_cancel_button, cancelListener);
	}

	/** A progress dialog without a cancel button, not yet shown. */
	public static AlertDialog createProgressDialog(LayoutInflater inflater, Context context, String message, int max) {
		return createDialog(context, R.layout.dialog_progress, R.id.progress_dialog_title, message,
				R.id.progress_dialog_cancel_button, null);
	}

	/** A cancelable progress dialog, shown. */
	public static AlertDialog showProgress(LayoutInflater inflater, Context context, String message) {
		AlertDialog dialog = createProgressDialog(inflater, context, message, 100);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/** The archive scan's counting dialog, not yet shown. */
	public static AlertDialog createScanDialog(Context context, String message, View.OnClickListener cancelListener) {
		return createDialog(context, R.layout.dialog_scan, R.id.tv_scan_msg, message, R.id.bt_cancel, cancelListener);
	}

	/** The layout with its text, in a dialog; its button runs the listener, or is hidden without one. */
	private static AlertDialog createDialog(Context context, int layout, int textId, String message, int buttonId,
			View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		((TextView) view.findViewById(textId)).setText(message);
		View button = view.findViewById(buttonId);
		button.setOnClickListener(listener);
		button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
		// Built now, so that its views can be looked up before it shows.
		dialog.create();
		return dialog;
	}
}
