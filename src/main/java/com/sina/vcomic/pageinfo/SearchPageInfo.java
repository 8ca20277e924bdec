package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of search results (home/search): the number of hits and this page's comics. */
public class SearchPageInfo {
	public String total;
	public List<SearchItem> items;

	public SearchPageInfo(JSONObject envelope) {
		JSONObject data = envelope.getJSONObject("data");
		if (data != null) {
			total = data.containsKey("total") ? data.getString("total") : data.getString("total_num");
			JSONArray rows = data.getJSONArray("data");
			items = new ArrayList<SearchItem>();
			for (int i = 0; rows != null && i < rows.size(); i++) {
				items.add(new SearchItem(rows.getJSONObject(i)));
			}
		}
	}
}
