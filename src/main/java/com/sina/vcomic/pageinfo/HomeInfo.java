package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A comic channel page (home/index, home/male, home/female): the banner items (index_slide) and
 * the recommended items of the other sections, each item as its JSON object (click_type, title,
 * link_url, image_url, extra{comic_id, name, cover, sina_nickname}).
 */
public class HomeInfo {
	public List<JSONObject> slides = new ArrayList<JSONObject>();
	public List<JSONObject> items = new ArrayList<JSONObject>();

	public HomeInfo(JSONObject envelope) {
		JSONObject data = envelope.getJSONObject("data");
		if (data == null) {
			return;
		}
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (e.getValue() instanceof JSONArray && !"location_list".equals(e.getKey())) {
				JSONArray array = (JSONArray) e.getValue();
				for (int i = 0; i < array.size(); i++) {
					("index_slide".equals(e.getKey()) ? slides : items).add(array.getJSONObject(i));
				}
			}
		}
	}
}
