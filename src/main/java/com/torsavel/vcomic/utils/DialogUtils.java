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

	public static AlertDialog showAlert(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton("确定", listener).show();
	}

	/** A progress dialog, not yet shown, whose cancel button runs cancelListener. */
	public static Dialog createProgressDialog(Context context, String message,
			View.OnClickListener cancelListener) {
		Dialog dialog = createDialog(context, R.layout.dialog_progress, R.id.progress_dialog_title, message);
		dialog.findViewById(R.id.progress_dialog_cancel_button).setOnClickListener(cancelListener);
		return dialog;
	}

	/** A progress dialog without a cancel button, not yet shown. */
	public static Dialog createProgressDialog(LayoutInflater inflater, Context context, String message, int max) {
		Dialog dialog = createDialog(context, R.layout.dialog_progress, R.id.progress_dialog_title, message);
		dialog.findViewById(R.id.progress_dialog_cancel_button).setVisibility(View.GONE);
		return dialog;
	}

	/** A cancelable progress dialog, shown. */
	public static Dialog showProgress(LayoutInflater inflater, Context context, String message) {
		Dialog dialog = createProgressDialog(inflater, context, message, 100);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/** The archive scan's counting dialog, not yet shown. */
	public static Dialog createScanDialog(Context context, String message, View.OnClickListener cancelListener) {
		Dialog dialog = createDialog(context, R.layout.dialog_scan, R.id.tv_scan_msg, message);
		dialog.findViewById(R.id.bt_cancel).setOnClickListener(cancelListener);
		return dialog;
	}

	private static Dialog createDialog(Context context, int layout, int textId, String message) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(textId)).setText(message);
		return dialog;
	}
}
