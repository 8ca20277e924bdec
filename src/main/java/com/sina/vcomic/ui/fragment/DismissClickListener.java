package com.sina.vcomic.ui.fragment;

import android.app.Dialog;
import android.view.View;

/** The picture page's message dialog: its button closes it. */
public class DismissClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public DismissClickListener(FigureFragment fragment, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
