/*
 * Turns a paged comment response into page counters plus a list of CommentBean, one per JSONObject
 * in the data array. parse is the Parser entry point and only delegates to parseComments.
 */
package com.sina.vcomic.bean.comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class CommentListBean implements Parser {
	public int currPageNum;
	public int rowNum;
	public int totalNum;

	public List<CommentBean> comments = new ArrayList<CommentBean>();
	
	@Override
	public Object parse(Object obj, Object[] params) throws Exception {
		return parseComments(obj,params);
	}
	
	/**
	 * Page counters are read before the list, so they are set even when data is missing, and
	 * missing counters become 0. Items are appended, so calling this twice on one instance
	 * accumulates both pages.
	 */
	public CommentListBean parseComments(Object obj,Object... params) throws Exception {
		if (obj instanceof JSONObject) {
			JSONObject jData = (JSONObject) obj;
			
			currPageNum = jData.optInt("curr_page_num");
			rowNum = jData.optInt("row_num");
			totalNum = jData.optInt("total_num");

			try {
				// getJSONArray throws when data is absent or not an array. The empty catch below
				// swallows that and returns with the list unchanged.
				JSONArray jComments = jData.getJSONArray("data");
				if (jComments != null && jComments.length() > 0){
					for (int i = 0; i < jComments.length(); i++) {
						JSONObject item = jComments.optJSONObject(i);
						// Entries that are not objects are skipped.
						if(item!=null)
							comments.add(new CommentBean().parse(item));
					}
				}
			}
			catch (Exception e) {
			}

		}
		return this;
	}

	@Override
	public String toString() {
		return "CommentListBean{" +
				"curr_page_num=" + currPageNum +
				", row_num=" + rowNum +
				", total_num=" + totalNum +
				'}';
	}
}
