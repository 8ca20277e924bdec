/*
 * Reads one answer envelope: code and message always, then, only when data.comic exists, the
 * comic's fields, the chapters in server order, the shelf flag and the read history. Without
 * data.comic, id stays null, so isValid is false even if code is 1.
 */
package com.torsavel.vcomic.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * A comic's detail (comic/show): summary, chapters, whether the user shelved it and where the user
 * stopped. key is the cover's URL (its image cache key); source is the description.
 */
public class ComicDetail {
	public int code;
	public String message;
	public String title;
	public String id;
	public String key;
	public String author;
	public String cover;
	public String source;
	public ArrayList chapters = new ArrayList();
	public Bookmark bookmark = new Bookmark(this);
	public boolean onShelf;

	public ComicDetail(JSONObject envelope) {
		code = envelope.getIntValue("code");
		message = envelope.getString("message");
		JSONObject data = envelope.getJSONObject("data");
		JSONObject comic = data == null ? null : data.getJSONObject("comic");
		if (comic == null) {
			return;
		}
		id = comic.getString("comic_id");
		title = comic.getString("name");
		author = comic.getString("sina_nickname");
		cover = comic.getString("cover");
		key = cover;
		source = comic.getString("description");
		JSONArray list = data.getJSONArray("chapter_list");
		// Each position i here is what DownloadManager.queue records as chapter number i + 1.
		for (int i = 0; list != null && i < list.size(); i++) {
			JSONObject chapter = list.getJSONObject(i);
			chapters.add(new ChapterItem(chapter.getString("chapter_id"), chapter.getString("chapter_name"),
					chapter.getIntValue("image_num")));
		}
		JSONObject user = data.getJSONObject("user");
		if (user != null) {
			// Only the exact text yes marks it shelved; a missing flag or any other value leaves
			// it off.
			onShelf = "yes".equals(user.getString("is_fav_comic"));
			JSONObject history = user.getJSONObject("read_history");
			if (history != null) {
				bookmark.chapterId = history.getString("chapter_id");
				bookmark.currentPage = history.getString("current_page");
				// The loop does not stop at a match, so with duplicate ids the last title wins;
				// with no match chapterName stays null.
				for (Object item : chapters) {
					if (((ChapterItem) item).id.equals(bookmark.chapterId)) {
						bookmark.chapterName = ((ChapterItem) item).title;
					}
				}
			}
		}
	}

	/** A comic that the server found. */
	public boolean isValid() {
		return code == 1 && id != null;
	}
}
