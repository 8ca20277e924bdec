package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A comic's vote ranking (comic/credit_ticket_rank): its voters, most votes first, and the comic's votes. */
public class LeaderboardPage {
	/** One map a voter: sina_nickname, avatar, sina_user_id, total_num. */
	public List items = new ArrayList();
	public int ticketCount;

	public LeaderboardPage(JSONObject envelope) {
		JSONObject data = envelope.getJSONObject("data");
		if (data != null) {
			ticketCount = data.getIntValue("vote_credit_num");
			JSONArray rank = data.getJSONArray("rank_list");
			for (int i = 0; rank != null && i < rank.size(); i++) {
				items.add(rank.getJSONObject(i));
			}
		}
	}
}
