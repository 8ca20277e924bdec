/*
 * Copies data.user_info of the answer into the fields; with no data or no user_info, the strings
 * stay null and the counts stay 0.
 */
package com.torsavel.vcomic.e;

import com.alibaba.fastjson.JSONObject;

/** The signed-in user's profile from user/login_user_info. */
public class UserInfo {
	public String uid;
	public String nickName;
	public String avatarUrl;
	public int credit;
	public int tickets;
	public String vipFlag;

	public UserInfo(JSONObject envelope) {
		JSONObject data = envelope.getJSONObject("data");
		JSONObject user = data == null ? null : data.getJSONObject("user_info");
		if (user != null) {
			uid = user.getString("sina_user_id");
			nickName = user.getString("sina_nickname");
			avatarUrl = user.getString("avatar");
			// getIntValue turns a missing or null key into 0.
			credit = user.getIntValue("credit");
			tickets = user.getIntValue("credit_ticket_num");
			vipFlag = user.getString("is_vip");
		}
	}
}
