/*
 * Maps one comment JSON object onto public fields. parse copies the top-level ids, text, time and
 * floor, reads the poster's avatar, nickname and id from the nested user_info object, and keeps
 * only the count of reply_list entries. Equality is decided by comment_id alone.
 */
package com.sina.vcomic.bean.comment;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentBean implements Serializable{
	
	public static final int EVENT_COMIC_COMMENT_DEL_SUC = 101;
	public static final int EVENT_COMIC_REPLY_DEL_SUC = 102;
	
	public int EVENT_TAG = 0;
	
	
	public String object_id; //评论所在章节漫画图片ID
	public String parent_id; //父评论ID
	public String chapter_id; //评论所在章节ID
	public String comment_id; //评论的ID
	public String content; //评论的内容
	public String create_time = ""; //评论时间
	public String floor; //评论楼层
	public String avatar; //发评论人的头像
	public String sina_nickname; //发评论人的昵称
	public String sina_user_id; //发评论人的ID
	public String sina_user_id_1;
    public String is_read; //是否被阅读
    public String credit; //用户等级
    public String badge_issued_v3; //用户徽章
    public String badge_name; //用户徽章名字

	public int reply_list_size;
	public String is_delete;
	public String is_vip;

	public String topup_num;

	/**
	 * A non-JSONObject input leaves every field untouched and still returns this, so callers can
	 * chain new CommentBean().parse(x). Fields such as is_read, credit, badge_name, is_vip and
	 * topup_num are not read here and keep whatever was set elsewhere.
	 */
	public CommentBean parse(Object obj){
		if(obj instanceof JSONObject){
			JSONObject jData=(JSONObject)obj;
			object_id=jData.optString("object_id");
			parent_id=jData.optString("parent_id");
			chapter_id=jData.optString("chapter_id");
			comment_id=jData.optString("comment_id");
			content=jData.optString("content");
			create_time=jData.optString("create_time");
			floor = jData.optString("floor");
			JSONObject userInfo = jData.optJSONObject("user_info");
			// Using an empty object here means a missing user_info gives empty strings for avatar,
			// nickname and user id, so no null checks are needed.
			if (userInfo == null) userInfo = new JSONObject();
			avatar=userInfo.optString("avatar");
			sina_nickname=userInfo.optString("sina_nickname");
			sina_user_id=userInfo.optString("sina_user_id");
			JSONArray replys = jData.optJSONArray("reply_list");
			// An absent or empty reply_list leaves reply_list_size at its prior value, which is 0
			// on a fresh bean.
			if (replys!=null&&replys.length()>0){
				reply_list_size = replys.length();
			}
		}
		return this;
	}

	@Override
	public boolean equals(Object o) {
		// Two beans with the same comment_id are equal even if their other fields differ.
		return o!=null&&(this==o||(o instanceof CommentBean&&((CommentBean) o).comment_id.equals(this.comment_id)));
	}
}
