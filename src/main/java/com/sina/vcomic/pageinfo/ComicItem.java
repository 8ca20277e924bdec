/*
 * Copies one comic row's fields from JSON; a key the row lacks leaves its field null, and the
 * author comes from sina_nickname.
 */
package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONObject;

/** One comic of a comic list. */
public class ComicItem {
	public String comicId;
	public String comicName;
	public String cover;
	public String author;
	public String focus;

	public ComicItem(JSONObject row) {
		comicId = row.getString("comic_id");
		comicName = row.getString("name");
		cover = row.getString("cover");
		author = row.getString("sina_nickname");
		focus = row.getString("watching_focus");
	}
}
