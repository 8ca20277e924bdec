package com.torsavel.vcomic.entity;

import com.alibaba.fastjson.JSONObject;

/** The answer to a posted share: code 1 for done, the server's message and the credit gained. */
public class ShareResult {
	public int code;
	public String message;
	public int bonus;

	public ShareResult(JSONObject envelope) {
		code = envelope.getIntValue("code");
		message = envelope.getString("message");
		JSONObject data = envelope.getJSONObject("data");
		if (data != null) {
			bonus = data.getIntValue("bonus");
		}
	}
}
