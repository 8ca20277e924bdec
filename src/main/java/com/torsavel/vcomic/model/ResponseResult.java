package com.torsavel.vcomic.model;

import com.alibaba.fastjson.JSONObject;

/** The server's {code, message} answer to an action request; push is the answer's push flag. */
public class ResponseResult {
	public int code;
	public String message;
	public String push;

	public ResponseResult(JSONObject envelope) {
		code = envelope.getIntValue("code");
		message = envelope.getString("message");
		Object data = envelope.get("data");
		if (data instanceof JSONObject) {
			push = ((JSONObject) data).getString("push");
		}
	}
}
