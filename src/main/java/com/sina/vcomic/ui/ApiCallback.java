package com.sina.vcomic.ui;

import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.torsavel.vcomic.model.ComicList;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

import java.util.ArrayList;

/**
 * The account's shelf, fetched when the main screen opens on another tab than the shelf: each
 * comic with a newer chapter is flagged on the local shelf, and the update bar shows.
 */
public class ApiCallback implements CacheCallback {
	private final MainActivityGroup group;

	public ApiCallback(MainActivityGroup group) {
		this.group = group;
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		CurrentUser user = LoginStore.getCurrentUser(group);
		if (!(entity instanceof ComicList) || user == null) {
			return;
		}
		ComicList comics = (ComicList) entity;
		group.shelfName = user.getShelfId();
		ArrayList entries = group.queryShelfEntries(group.shelfName);
		for (int i = 0; i < comics.size(); i++) {
			group.syncShelfComic(comics, entries, i);
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
	}
}
