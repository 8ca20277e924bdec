/*
 * Reads the envelope's data.week array into RankItem rows, leaving items empty when data or week
 * is missing.
 */
package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The ranking (home/rank): its comics in rank order. */
public class RankPage {
	public List items = new ArrayList();

	public RankPage(JSONObject envelope) {
		JSONObject data = envelope.getJSONObject("data");
		// A null data gives a null week, so the loop's single null check covers both missing
		// cases.
		JSONArray week = data == null ? null : data.getJSONArray("week");
		for (int i = 0; week != null && i < week.size(); i++) {
			items.add(new RankItem(week.getJSONObject(i)));
		}
	}
}
