package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One picture post of the picture pages (pic_list, user_pic_list, picture/show) and its author. */
public class ComicPageInfo implements Serializable {
	/** The post's Weibo status, whose comments the picture screens show. */
	public String figureId;
	public String weiboId;
	public String authorId;
	public String authorUid;
	public String name;
	public String title;
	public String verified;
	public String description;
	public String imageUrl;
	public int subscribeStatus;
	public int imageCount;
	public List images = new ArrayList();
	/** The post's Weibo comments, once loaded. */
	public List comments = new ArrayList();

	public ComicPageInfo(JSONObject item) {
		figureId = item.getString("weibo_id");
		weiboId = item.getString("weibo_id");
		authorId = item.getString("author_id");
		authorUid = authorId;
		name = item.getString("author_name");
		title = item.getString("weibo_content");
		verified = item.getString("verified");
		description = item.getString("author_des");
		imageUrl = item.getString("photo");
		subscribeStatus = item.getIntValue("subscribe");
		imageCount = item.getIntValue("pic_num");
		JSONArray array = item.getJSONArray("img_json");
		for (int i = 0; array != null && i < array.size(); i++) {
			images.add(new PageImageInfo(array.getJSONObject(i)));
		}
	}
}
