package com.sina.vcomic.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the share screen's count of characters left up to date while the user types. */
public class ShareTextWatcher implements TextWatcher {
	private final ShareActivity activity;

	public ShareTextWatcher(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateWordCount(s.toString());
	}
}
