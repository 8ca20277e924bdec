/*
 * Holds one author recommendation and fills it from a JSON object through parseRecommend. toString
 * prints the fields under their JSON key names.
 */
package com.sina.vcomic.bean.f;

import org.json.JSONObject;

public class RecommendBean{

	    public int id;
	    public long authorId; //作者id
	    public String author_name; //作者名称
	    public String  author_des; //作者简介
	    public String photo; //作者头像
	    public int verified; //作者认证字段
	    public int mbType; //作者会员类型
	    public int status; //状态
	    public long create_time; //创建时间
	    
	    public RecommendBean parseRecommend(Object obj) {
			// A null or non-JSONObject input leaves the fields unchanged and still returns this.
			// Missing keys give 0 for numeric fields and an empty string for text fields, through
			// the opt* defaults.
			if (obj != null && obj instanceof JSONObject) {
				JSONObject jObj = (JSONObject) obj;
				id = jObj.optInt("id");
				authorId = jObj.optLong("author_id");
				author_name = jObj.optString("author_name");
				author_des = jObj.optString("author_des");
				photo = jObj.optString("photo");
				verified = jObj.optInt("verified");
				// The JSON key is the lowercase mbtype, unlike the field name.
				mbType = jObj.optInt("mbtype");
				status = jObj.optInt("status");
				create_time = jObj.optLong("create_time");
			}
			return this;
	    }
	    
		@Override
		public String toString() {
			return "RecommendBean{" +
					"id=" + id +
					", author_id=" + authorId +
					", author_name='" + author_name + '\'' +
					", author_des='" + author_des + '\'' +
					", photo='" + photo + '\'' +
					", verified=" + verified +
					", mbtype=" + mbType +
					", status=" + status +
					", create_time=" + create_time +
					'}';
		}
}
