/*
 * Reads one answer envelope: code and message always, then total_num and the rows of data.data
 * only when data is present, each row kept as the JSON object it came as.
 */
package com.torsavel.vcomic.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of the account's favourite comics: the answer's code and message, total, rows. */
public class CollectionResult {
	public int code;
	public String message;
	private int total;
	private final List<JSONObject> items = new ArrayList<JSONObject>();

	public CollectionResult(JSONObject envelope) {
		code = envelope.getIntValue("code");
		message = envelope.getString("message");
		JSONObject data = envelope.getJSONObject("data");
		if (data != null) {
			total = data.getIntValue("total_num");
			JSONArray rows = data.getJSONArray("data");
			// A missing rows array ends the loop at once, so items can be empty while total is
			// not.
			for (int i = 0; rows != null && i < rows.size(); i++) {
				items.add(rows.getJSONObject(i));
			}
		}
	}

	public int getTotal() {
		return total;
	}

	public List<JSONObject> getItems() {
		return items;
	}
}
