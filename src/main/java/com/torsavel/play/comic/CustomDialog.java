package com.torsavel.play.comic;

import android.app.Dialog;
import android.content.Context;

/** A dialog in the given theme whose content the caller sets. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
