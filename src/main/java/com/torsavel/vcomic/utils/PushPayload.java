package com.torsavel.vcomic.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The fields of a push payload (a flat JSON object), each as text. */
public class PushPayload {
	public Map<String, String> params = new HashMap<String, String>();

	public PushPayload(JSONObject payload) {
		for (String key : payload.keySet()) {
			params.put(key, payload.getString(key));
		}
	}
}
