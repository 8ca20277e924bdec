package com.torsavel.vcomic.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of comics as rows of text (comic_id, name, cover, ...): the account's shelf
 * (data.fav_list) or its read history (data as the list).
 */
public class ComicList {
	private final List<HashMap<String, String>> comics = new ArrayList<HashMap<String, String>>();

	public ComicList(JSONObject envelope) {
		Object data = envelope.get("data");
		JSONArray rows = data instanceof JSONArray ? (JSONArray) data
				: data instanceof JSONObject ? ((JSONObject) data).getJSONArray("fav_list") : null;
		for (int i = 0; rows != null && i < rows.size(); i++) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (Map.Entry<String, Object> e : rows.getJSONObject(i).entrySet()) {
				row.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
			}
			comics.add(row);
		}
	}

	public int size() {
		return comics.size();
	}

	public String getValue(int index, String key) {
		return comics.get(index).get(key);
	}

	public List<HashMap<String, String>> getComics() {
		return comics;
	}
}
