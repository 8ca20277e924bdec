package com.sina.vcomic.ui.adapter;

import android.app.Activity;

import com.sina.vcomic.pageinfo.ComicItem;
import com.sina.vcomic.pageinfo.SearchPageInfo;
import com.torsavel.vcomic.view.CateDetailAdapter;

import java.util.List;

/** The comics a search found, page after page: a comic list, as a category's. */
public class SearchResultAdapter extends CateDetailAdapter {

	public SearchResultAdapter(Activity activity, SearchPageInfo page) {
		super(null, activity, page == null ? null : page.items);
	}

	public List<ComicItem> getItems() {
		return comics;
	}
}
