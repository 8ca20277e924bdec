/*
 * Handles the result of a read upload. On a data-changed or state-changed callback it reparses the
 * request's read_json parameter. It then saves each read in the offline history database under the
 * signed-in uid and this comic.
 */
package com.sina.vcomic.ui;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sina.vcomic.account.LoginStore;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

/** A reader's read upload: when it does not get through, the read is kept offline for a later upload. */
public class ReadReportHandler implements CacheCallback {
	private final Activity activity;
	private final String comicId;

	/**
	 * The strip reader's comic id is taken from the activity; the package constructor serves the
	 * old reader too.
	 */
	public ReadReportHandler(NewComicPlayActivity activity) {
		this(activity, activity.comicId);
	}

	ReadReportHandler(Activity activity, String comicId) {
		this.activity = activity;
		this.comicId = comicId;
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
		keepOffline(req);
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
		keepOffline(req);
	}

	private void keepOffline(ApiRequest req) {
		// With no read_json the default "[]" is used, so nothing is saved. Keys missing from a
		// read are stored as null.
		JSONArray reads = JSON.parseArray(req.getParam("read_json", "[]"));
		HistoryDbHelper db = new HistoryDbHelper(activity, "offlinehistory.db", "offlinehistory");
		for (int i = 0; i < reads.size(); i++) {
			JSONObject read = reads.getJSONObject(i);
			db.saveReadRecord(LoginStore.getUid(activity), comicId, read.getString("chapter_id"),
					read.getString("read_num"), read.getString("current_page"), read.getString("is_full"));
		}
		// The helper is opened once per failed upload and closed after all its reads are written.
		db.close();
	}
}
