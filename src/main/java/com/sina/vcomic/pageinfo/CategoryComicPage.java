/*
 * Keeps each category row as its raw JSON object and counts the rows.
 */
package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The comic categories (home/cate_list): rows with cate_id, cate_name and img. */
public class CategoryComicPage {
	public int total;
	public List categories = new ArrayList();

	public CategoryComicPage(JSONObject envelope) {
		JSONArray data = envelope.getJSONArray("data");
		for (int i = 0; data != null && i < data.size(); i++) {
			categories.add(data.getJSONObject(i));
		}
		// Zero when data is missing, since the loop then adds nothing.
		total = categories.size();
	}
}
