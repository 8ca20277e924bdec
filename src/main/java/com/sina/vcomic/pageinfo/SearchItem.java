package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONObject;

/** One comic found by a search. */
public class SearchItem {
	public String comicId;
	public String comicName;
	public String cover;
	public String author;

	public SearchItem(JSONObject row) {
		comicId = row.getString("comic_id");
		comicName = row.getString("name");
		cover = row.getString("cover");
		author = row.getString("sina_nickname");
	}
}
