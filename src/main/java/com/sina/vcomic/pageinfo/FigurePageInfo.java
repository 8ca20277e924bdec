package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture posts: a page of a picture list (pic_list, user_pic_list, with total), or one post
 * (picture/show) followed by its recommendations.
 */
public class FigurePageInfo {
	public int total;
	public List<ComicPageInfo> figures = new ArrayList<ComicPageInfo>();

	public FigurePageInfo(JSONObject envelope) {
		JSONObject data = envelope.getJSONObject("data");
		if (data == null) {
			return;
		}
		total = data.getIntValue("total_num");
		Object posts = data.get("data");
		if (posts instanceof JSONObject) {
			figures.add(new ComicPageInfo((JSONObject) posts));
			posts = data.get("recommend");
		}
		JSONArray array = posts instanceof JSONArray ? (JSONArray) posts : new JSONArray();
		for (int i = 0; i < array.size(); i++) {
			figures.add(new ComicPageInfo(array.getJSONObject(i)));
		}
	}
}
