package com.torsavel.vcomic.model;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** One Weibo post or comment, as the Weibo API gives it (id, text, user, created_at...). */
public class WeiboItem {
	public Map data;

	public WeiboItem(JSONObject json) {
		data = json;
	}
}
