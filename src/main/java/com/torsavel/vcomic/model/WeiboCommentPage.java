package com.torsavel.vcomic.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of a Weibo post's comments (comments/show.json) and how many it has in all. */
public class WeiboCommentPage {
	public List<WeiboItem> comments = new ArrayList<WeiboItem>();
	public long totalNumber;

	public WeiboCommentPage(JSONObject json) {
		totalNumber = json.getLongValue("total_number");
		JSONArray rows = json.getJSONArray("comments");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			comments.add(new WeiboItem(rows.getJSONObject(i)));
		}
	}
}
