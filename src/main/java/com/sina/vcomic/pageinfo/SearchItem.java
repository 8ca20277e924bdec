package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONObject;

/** One comic found by a search: a row of a comic list. */
public class SearchItem extends ComicItem {
	public SearchItem(JSONObject row) {
		super(row);
	}
}
