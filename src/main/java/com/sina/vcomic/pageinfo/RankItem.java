package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONObject;

/** One comic of the ranking: a row of a comic list, with its place. */
public class RankItem extends ComicItem {
	public int rankNo;

	public RankItem(JSONObject row) {
		super(row);
		rankNo = row.getIntValue("rank_no");
	}
}
