package com.sina.vcomic.ui;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

/** Shows a clear button at the end of the search box while it holds text. */
public class SearchWatcher implements TextWatcher {
	private final SearchActivity activity;

	public SearchWatcher(SearchActivity activity) {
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
		Drawable clear = s.length() == 0 ? null
				: activity.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		activity.searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, clear, null);
	}
}
