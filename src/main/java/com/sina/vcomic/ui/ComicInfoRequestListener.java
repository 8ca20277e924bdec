package com.sina.vcomic.ui;

import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

/** The old comic detail's quiet refresh: a fresh detail is taken as the screen's own; a failure shows nothing. */
public class ComicInfoRequestListener implements CacheCallback {
	private final ComicDetailActivity activity;

	public ComicInfoRequestListener(ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		activity.onItemRequested(req, entity, code);
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
	}
}
