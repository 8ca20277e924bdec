package com.torsavel.vcomic.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsavel.vcomic.model.WeiboCommentPage;
import com.torsavel.vcomic.model.WeiboItem;

/**
 * Turns a Weibo API answer into the bean of its code: 44 a page of comments, 45 the post or
 * comment just sent. An answer that is no JSON object or carries an error fails.
 */
public class ResponseParser {
	private final String json;
	private final int code;
	private final TaskCallback callback;

	public ResponseParser(String json, int code, TaskCallback callback) {
		this.json = json;
		this.code = code;
		this.callback = callback;
	}

	public void parse() {
		Object result = null;
		try {
			JSONObject object = JSON.parseObject(json);
			if (object != null && !object.containsKey("error_code")) {
				result = code == 44 ? new WeiboCommentPage(object) : code == 45 ? new WeiboItem(object) : null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (result != null) {
			callback.onParsed(result, code);
		} else {
			callback.onParseFailed(code);
		}
	}
}
