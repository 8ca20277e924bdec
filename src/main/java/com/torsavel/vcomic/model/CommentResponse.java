package com.torsavel.vcomic.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a comic's comments (comic/comment_list) and how many there are in all. Each comment
 * is a map of text (comment_id, parent_id, content, sina_user_id, sina_nickname, avatar,
 * create_time, floor) whose "replies" holds its replies as such maps.
 */
public class CommentResponse {
	public List comments = new ArrayList();
	public long total;

	public CommentResponse(JSONObject envelope) {
		JSONObject data = envelope.getJSONObject("data");
		if (data == null) {
			return;
		}
		total = data.getLongValue("total_num");
		JSONArray rows = data.getJSONArray("data");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			comments.add(comment(rows.getJSONObject(i)));
		}
	}

	private static HashMap comment(JSONObject row) {
		HashMap comment = new HashMap();
		for (String key : new String[] {"comment_id", "parent_id", "content", "create_time", "floor"}) {
			comment.put(key, row.getString(key));
		}
		JSONObject user = row.getJSONObject("user_info");
		if (user != null) {
			comment.put("sina_user_id", user.getString("sina_user_id"));
			comment.put("sina_nickname", user.getString("sina_nickname"));
			comment.put("avatar", user.getString("avatar"));
		}
		List replies = new ArrayList();
		JSONArray rows = row.getJSONArray("reply_list");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			replies.add(comment(rows.getJSONObject(i)));
		}
		comment.put("replies", replies);
		return comment;
	}
}
