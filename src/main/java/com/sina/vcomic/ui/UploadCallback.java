/*
 * Handles the server's reply to the offline reads upload. The offlinehistory table in
 * offlinehistory.db is emptied only when the reply is a ResponseResult with code 1. Any other
 * reply, and both error callbacks, leave the rows in place.
 */
package com.sina.vcomic.ui;

import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.model.ResponseResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

/** The answer to the offline reads' upload: once the server took them, they are dropped. */
public class UploadCallback implements CacheCallback {
	private final BaseActivity activity;

	public UploadCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		if (entity instanceof ResponseResult && ((ResponseResult) entity).code == 1) {
			HistoryDbHelper db = new HistoryDbHelper(activity, "offlinehistory.db", "offlinehistory");
			db.clearTable("offlinehistory");
			db.close();
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
	}
}
