package com.sina.vcomic.ui;

import com.torsavel.vcomic.model.ComicDetail;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

/** The comic's detail for the strip reader: its chapter list and description, then the chapters before and after. */
public class ComicShowCallback implements CacheCallback {
	private final NewComicPlayActivity activity;

	public ComicShowCallback(NewComicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		if (entity instanceof ComicDetail && ((ComicDetail) entity).isValid()) {
			ComicDetail detail = (ComicDetail) entity;
			activity.chapters = detail.chapters;
			activity.description = detail.source;
			activity.resolveNeighborChapters();
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
	}
}
