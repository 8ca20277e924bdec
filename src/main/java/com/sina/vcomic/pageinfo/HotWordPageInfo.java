/*
 * Parses a hot-word response JSON into its code, message and raw data array. It also builds a list
 * with one HotWord per array element, in the same order. When "data" is absent, words stays null
 * and toString returns null. Otherwise toString prints the list using each HotWord's keyword.
 */
package com.sina.vcomic.pageinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HotWordPageInfo {

	@SuppressWarnings("unchecked")
	public HotWordPageInfo(JSONObject jsonObject) {
		super();
		this.code = jsonObject.getIntValue("code");
		this.message = jsonObject.getString("message");
		this.data = jsonObject.getJSONArray("data");
		if (this.data != null) {
			this.words = new ArrayList<HotWord>();

			for (int i = 0; i < this.data.size(); i++) {
				JSONObject subObj = data.getJSONObject(i);
				HotWord word = new HotWord(subObj);
				this.words.add(word);
			}
		}
	}

	public int code;
	public String message;
	public JSONArray data;

	public List words;

	@Override
	public String toString() {
		return this.words == null ? null : this.words.toString();
	}

	public static class HotWord implements Parcelable {

		public HotWord() {
		}

		public HotWord(JSONObject jsonObject) {

			// keyword holds the whole JSON text of the entry, not a single field, and is what
			// toString returns.
			this.keyword = jsonObject.toJSONString();
			this.title = jsonObject.getString("title");
			this.linkUrl = jsonObject.getString("link_url");
			this.clickType = jsonObject.getIntValue("click_type");
		}

		public String keyword;
		public String title;
		public String linkUrl;
		public int clickType;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeString(this.linkUrl);
			dest.writeString(this.keyword);
			dest.writeInt(this.clickType);
		}

		public static final Parcelable.Creator CREATOR = new HotWordCreator();

		@Override
		public String toString() {
			return this.keyword;
		}
	}
}
