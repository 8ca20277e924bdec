/*
 * Splits a response into two lists. Author entries become AuthorBean objects and recommend entries
 * become RecommendBean objects, each appended in array order. Because the lists are appended to,
 * reusing an instance accumulates entries.
 */
package com.sina.vcomic.bean.f;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class AuthorRecommendBean implements Parser {

	public List<AuthorBean> authors = new ArrayList<AuthorBean>();
	public List<RecommendBean> recommends = new ArrayList<RecommendBean>();

	@Override
	public Object parse(Object obj, Object[] params) throws Exception {
		return parseDetail(obj, params);
	}

	public AuthorRecommendBean parseDetail(Object obj, Object... params)
			throws Exception {
		if (obj != null && obj instanceof JSONObject) {
			JSONObject jDetail = (JSONObject) obj;
			JSONArray authorList = jDetail.optJSONArray("author");
			JSONArray recommendList = jDetail.optJSONArray("recommend");
			if (authorList != null && authorList.length() > 0) {
				for (int i = 0; i < authorList.length(); i++) {
					// Every index is added, even entries that are not objects. Those become beans
					// with default field values, because the parse methods return this unchanged.
					authors.add(new AuthorBean().parseAuthor(authorList
							.opt(i)));
				}
			}
			if (recommendList != null && recommendList.length() > 0) {
				for (int i = 0; i < recommendList.length(); i++) {
					recommends.add(new RecommendBean().parseRecommend(recommendList.opt(i)));
				}
			}
		}
		return this;
	}
}
