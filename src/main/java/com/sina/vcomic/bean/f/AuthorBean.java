/*
 * A RecommendBean that also carries vmanhua_uid. Overriding parseRecommend makes calls through the
 * base type fill the same fields as parseAuthor, vmanhuaUid included.
 */
package com.sina.vcomic.bean.f;

import org.json.JSONObject;

public class AuthorBean  extends RecommendBean {
	
	public long vmanhuaUid;
	
	@Override
	public RecommendBean parseRecommend(Object obj) {
		return parseAuthor(obj);
	}
	
	/**
	 * Repeats the base field mapping instead of calling super, so a field added to
	 * RecommendBean.parseRecommend must also be added here.
	 */
	public AuthorBean parseAuthor(Object obj) {
		if (obj != null && obj instanceof JSONObject) {
			JSONObject jObj = (JSONObject) obj;
			id = jObj.optInt("id");
			authorId = jObj.optLong("author_id");
			author_name = jObj.optString("author_name");
			author_des = jObj.optString("author_des");
			photo = jObj.optString("photo");
			verified = jObj.optInt("verified");
			mbType = jObj.optInt("mbtype");
			status = jObj.optInt("status");
			create_time = jObj.optLong("create_time");
			vmanhuaUid = jObj.optLong("vmanhua_uid");
		}
		return this;
	}
	
}
