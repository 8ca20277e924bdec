/*
 * Reads the envelope's data object: total_count becomes totalCount, and each entry of statuses is
 * wrapped as a WeiboItem in order.
 */
package com.torsavel.vcomic.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Vector;

/** One page of the curated Weibo feed (home/wx/winnow_list) and the feed's length. */
public class WeiboPageResult {
	public int totalCount;
	public Vector<WeiboItem> items = new Vector<WeiboItem>();

	public WeiboPageResult(JSONObject envelope) {
		JSONObject data = envelope.getJSONObject("data");
		// Without a data object, totalCount stays 0 and items stays empty.
		if (data != null) {
			totalCount = data.getIntValue("total_count");
			JSONArray statuses = data.getJSONArray("statuses");
			for (int i = 0; statuses != null && i < statuses.size(); i++) {
				items.add(new WeiboItem(statuses.getJSONObject(i)));
			}
		}
	}
}
