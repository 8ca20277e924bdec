/*
 * Builds the subscription page's author entries from the server's JSON, one object per author. The
 * follow flag comes from which list the author arrived in.
 */
package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A picture author of the subscription page, and whether the user follows them. */
public class AuthorInfo implements Serializable {
	public String authorId;
	public String name;
	public String description;
	public String photo;
	public String verified;
	public boolean subscribed;

	public AuthorInfo(JSONObject item, boolean subscribed) {
		authorId = item.getString("author_id");
		name = item.getString("author_name");
		description = item.getString("author_des");
		photo = item.getString("photo");
		verified = item.getString("verified");
		this.subscribed = subscribed;
	}

	/** The authors followed (data.author), then the ones recommended (data.recommend). */
	public static List<AuthorInfo> parseList(JSONObject envelope) {
		List<AuthorInfo> authors = new ArrayList<AuthorInfo>();
		JSONObject data = envelope.getJSONObject("data");
		// The loop makes two passes: k 0 reads data.author with subscribed true, and k 1 reads
		// data.recommend with false. Example: 2 followed and 3 recommended authors give 5 entries,
		// the first 2 marked followed. A missing data object or list adds nothing.
		for (int k = 0; data != null && k < 2; k++) {
			JSONArray array = data.getJSONArray(k == 0 ? "author" : "recommend");
			for (int i = 0; array != null && i < array.size(); i++) {
				authors.add(new AuthorInfo(array.getJSONObject(i), k == 0));
			}
		}
		return authors;
	}
}
