/*
 * Builds a CarttonImageItem on a new thread, for either a remote chapter (a play URL starting with
 * "http") or a local folder, and posts the outcome to the main thread. The current user is read on
 * the caller's thread and sent with every request. A remote chapter needs two synchronous requests
 * in order: first the play data, then the tucao for all its page ids in one batch. The callback's
 * onLoaded receives only an item with at least one page. Otherwise onFailed receives 1 for an I/O
 * failure or 2 for a bad or empty answer.
 */
package com.sina.vcomic.ui.newplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.pageinfo.PageRecord;
import com.sina.vcomic.ui.ChapterLoadCallback;
import com.torsavel.vcomic.model.ChapterInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sources.retrofit2.ApiHost;

/**
 * Reads a chapter for the strip reader off the main thread: its pages from its play URL
 * (comic/play), then the tucao on them (comic/tc_batch_list), or the pages downloaded into its
 * folder; and hands it to the callback on the main thread. The reader scrolls to the page it
 * resumes at itself.
 */
public class ChapterLoader {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void load(final Activity activity, final ChapterInfo info, boolean history, int startPage,
			final ChapterLoadCallback callback) {
		final CurrentUser user = LoginStore.getCurrentUser(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CarttonImageItem item = null;
				// The reason starts at 1. It becomes 2 once an answer has been parsed, so a
				// failing network gives 1 and an answer with code other than 1 gives 2.
				int error = 1;
				try {
					if (info.rootPath.startsWith("http")) {
						JSONObject envelope = get(info.rootPath, user);
						JSONObject data = envelope.getJSONObject("data");
						error = 2;
						if (envelope.getIntValue("code") == 1 && data != null) {
							item = chapter(info, data, user);
						}
					} else {
						error = 2;
						// A local folder with no readable images yields pageCount 0, and the main
						// thread then reports onFailed(2).
						item = LocalComicSource.create(info.rootPath, info.chapterTitle).chapter;
						item.chapterId = info.chapterId;
					}
				} catch (IOException e) {
					// The batch tucao request also throws IOException, so a tucao failure fails
					// the whole chapter with reason 1.
					error = 1;
				} catch (RuntimeException e) {
					error = 2;
				}
				final CarttonImageItem loaded = item;
				final int reason = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread. A null item and an item with zero pages both
						// fail.
						if (loaded != null && loaded.pageCount > 0) {
							callback.onLoaded(loaded);
						} else {
							callback.onFailed(reason);
						}
					}
				});
			}
		}).start();
	}

	private static CarttonImageItem chapter(ChapterInfo info, JSONObject data, CurrentUser user) throws IOException {
		CarttonImageItem item = new CarttonImageItem();
		JSONObject chapter = data.getJSONObject("chapter");
		// The chapter_id from the answer wins; info.chapterId is used only when the answer has no
		// chapter object.
		item.chapterId = chapter != null ? chapter.getString("chapter_id") : info.chapterId;
		item.url = info.rootPath;
		JSONObject content = data.getJSONObject("json_content");
		JSONArray pages = content == null ? null : content.getJSONArray("page");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; pages != null && i < pages.size(); i++) {
			item.pages.add(pages.getJSONObject(i).getString("mobileImgUrl"));
			// Builds the comma-joined id list for the batch request, for example "a,b,c" for three
			// pages.
			ids.append(i == 0 ? "" : ",").append(pages.getJSONObject(i).getString("image_id"));
		}
		item.pageCount = item.pages.size();
		item.length = item.pageCount;
		// The tucao batch is skipped when there are no pages, so tucaos then stays empty.
		if (item.pageCount > 0) {
			JSONObject tucao = get("http://api.comic.example/client/comic/tc_batch_list?row_num=20&image_id_list=" + ids, user)
					.getJSONObject("data");
			for (int i = 0; i < pages.size(); i++) {
				JSONObject page = pages.getJSONObject(i);
				JSONArray rows = tucao == null ? null : tucao.getJSONArray(page.getString("image_id"));
				// Width and height are at least 1, so a page without sizes does not divide by
				// zero.
				float w = Math.max(1, page.getIntValue("mobileImgWidth"));
				float h = Math.max(1, page.getIntValue("mobileImgHeight"));
				List records = new ArrayList();
				for (int k = 0; rows != null && k < rows.size(); k++) {
					JSONObject row = rows.getJSONObject(k);
					float x = Math.max(0, Math.min(1, row.getFloatValue("x") / w));
					// x is divided by the width. y is shifted by half the height before dividing.
					// Both are clamped to 0..1. Example: for 800x1200, x 400 and y 0 give 0.5 and
					// 0.5, and y -700 clamps to 0.
					float y = Math.max(0, Math.min(1, (row.getFloatValue("y") + h / 2) / h));
					records.add(new PageRecord(page.getString("image_id") + "_" + k, row.getString("txtstr"), x, y));
				}
				// One list is added per page, even an empty one, so tucaos.get(i) always lines up
				// with pages.get(i).
				item.tucaos.add(records);
			}
		}
		return item;
	}

	/** The answer's envelope; the signed-in user goes along, as with the app's other requests. */
	private static JSONObject get(String url, CurrentUser user) throws IOException {
		HttpUrl.Builder builder = HttpUrl.get(ApiHost.rewrite(url)).newBuilder();
		if (user != null) {
			builder.addQueryParameter("uid", user.getUserId()).addQueryParameter("token", user.getAccessToken());
		}
		// execute blocks until the answer arrives, so this may only run off the main thread.
		Response response = CLIENT.newCall(new Request.Builder().url(builder.build()).build()).execute();
		try {
			return JSON.parseObject(response.body().string());
		} finally {
			// The response is closed even when reading or parsing the body throws.
			response.close();
		}
	}
}
