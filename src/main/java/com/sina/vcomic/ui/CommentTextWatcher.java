/*
 * Keeps a counter view at 140 minus the input's length, starting at 140 and updating after every
 * edit.
 */
package com.sina.vcomic.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/** The comment input's count of characters left of 140 (negative once over). */
public class CommentTextWatcher implements TextWatcher {
	private final EditText input;
	private final TextView limitView;

	public CommentTextWatcher(FigureDetailActivity activity, EditText input, TextView limitView) {
		this.input = input;
		this.limitView = limitView;
		// Set at construction so the counter reads 140 before any typing.
		limitView.setText(String.valueOf(140));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This counts the whole input, not just the edited span: 150 characters show -10.
		limitView.setText(String.valueOf(140 - input.length()));
	}
}
