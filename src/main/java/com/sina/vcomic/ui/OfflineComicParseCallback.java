package com.sina.vcomic.ui;

import com.torsavel.vcomic.listener.SearchKeywordListener;
import com.torsavel.vcomic.model.ComicDetail;

/** The comic's detail as kept with its downloads, shown when the server cannot be reached. */
public class OfflineComicParseCallback implements SearchKeywordListener {
	private final ComicDetailActivity activity;

	public OfflineComicParseCallback(ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void sendResult(Object result, int type) {
		if (result instanceof ComicDetail && ((ComicDetail) result).isValid()) {
			activity.comic = (ComicDetail) result;
			activity.bindComic(activity.displayMode, false);
		}
	}
}
