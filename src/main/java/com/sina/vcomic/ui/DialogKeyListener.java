package com.sina.vcomic.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps a page's alert up when keys are pressed: only its button closes it. */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
	public DialogKeyListener(MyWebChromeClient client) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
