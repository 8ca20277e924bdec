package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONObject;

/** One comic of the ranking. */
public class RankItem {
	public String comicId;
	public String comicName;
	public String cover;
	public String author;
	public int rankNo;

	public RankItem(JSONObject row) {
		comicId = row.getString("comic_id");
		comicName = row.getString("name");
		cover = row.getString("cover");
		author = row.getString("sina_nickname");
		rankNo = row.getIntValue("rank_no");
	}
}
