/*
 * Reads one page of comics from the envelope's data object, whose own nested data array holds the
 * rows.
 */
package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of a comic list (comic/comic_list, comic/comic_new), with the list's paging. */
public class ComicListPage {
	public String total;
	public String rowNum;
	public String pageNum;
	public List comics = new ArrayList();

	public ComicListPage(JSONObject envelope) {
		JSONObject data = envelope.getJSONObject("data");
		// Without a data object, the paging fields stay null and the list stays empty; the paging
		// numbers are kept as the strings the server sends.
		if (data != null) {
			total = data.getString("total_num");
			rowNum = data.getString("row_num");
			pageNum = data.getString("curr_page_num");
			JSONArray rows = data.getJSONArray("data");
			for (int i = 0; rows != null && i < rows.size(); i++) {
				comics.add(new ComicItem(rows.getJSONObject(i)));
			}
		}
	}
}
