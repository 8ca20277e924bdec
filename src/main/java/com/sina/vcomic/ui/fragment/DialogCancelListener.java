package com.sina.vcomic.ui.fragment;

import android.content.DialogInterface;

/** The picture download's dialog was cancelled: its progress stops being shown. */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final FigureFragment fragment;

	public DialogCancelListener(FigureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.dialog = null;
	}
}
