package com.torsavel.vcomic;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the count of characters left of a Weibo comment up to date while the user types. */
public class CommentTextWatcher implements TextWatcher {
	private final WriteCommentActivity activity;

	public CommentTextWatcher(WriteCommentActivity activity) {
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
		activity.updateCharCount(s.toString());
	}
}
