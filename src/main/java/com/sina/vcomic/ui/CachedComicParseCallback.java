package com.sina.vcomic.ui;

import com.torsavel.vcomic.listener.SearchKeywordListener;
import com.torsavel.vcomic.model.ComicDetail;

/** The comic's detail as kept from its last showing: shown unless the server's answer came first. */
public class CachedComicParseCallback implements SearchKeywordListener {
	private final ComicDetailActivity activity;

	public CachedComicParseCallback(ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void sendResult(Object result, int type) {
		if (activity.comic == null && result instanceof ComicDetail && ((ComicDetail) result).isValid()) {
			activity.comic = (ComicDetail) result;
			activity.bindComic(activity.displayMode, false);
		}
	}
}
