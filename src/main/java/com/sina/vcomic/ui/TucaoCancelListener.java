package com.sina.vcomic.ui;

import android.app.Dialog;
import android.view.View;

/** Cancel in the old page reader's tucao input. */
public class TucaoCancelListener implements View.OnClickListener {
	private final Dialog dialog;

	public TucaoCancelListener(ComicPlayActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
