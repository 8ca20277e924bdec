package com.sina.vcomic.ui;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torsavel.vcomic.adapter.ComicAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Text typed into a search input. On the shelf: the shelf's comics whose name, author or their
 * pinyin initials hold the typed text (any case) are listed over the shelf. On the search screen:
 * a clear button shows at the end of the box while it holds text.
 */
public class SearchWatcher implements TextWatcher {
	private BookShelfActivity activity;
	private SearchActivity search;

	public SearchWatcher(BookShelfActivity activity) {
		this.activity = activity;
	}

	public SearchWatcher(SearchActivity activity) {
		this.search = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (search != null) {
			Drawable clear = s.length() == 0 ? null
					: search.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			search.searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, clear, null);
			return;
		}
		String text = s.toString().trim().toLowerCase(Locale.US);
		if (text.length() == 0 || activity.adapter == null) {
			activity.searchResultList.setVisibility(View.GONE);
			return;
		}
		ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> row : activity.adapter.getData()) {
			for (String key : new String[] {"name", "py_lower", "author", "py_lower_author"}) {
				String value = row.get(key);
				if (value != null && value.toLowerCase(Locale.US).contains(text)) {
					found.add(row);
					break;
				}
			}
		}
		activity.comicAdapter = new ComicAdapter(activity, found);
		activity.searchResultList.setAdapter(activity.comicAdapter);
		activity.searchResultList.setVisibility(View.VISIBLE);
	}
}
