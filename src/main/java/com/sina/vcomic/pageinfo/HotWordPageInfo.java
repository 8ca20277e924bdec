package com.sina.vcomic.pageinfo;

import com.a.a.b_2;
import com.a.a.e;

import java.util.ArrayList;
import java.util.List;

public class HotWordPageInfo {

	@SuppressWarnings("unchecked")
	public HotWordPageInfo(e jsonObject) {
		super();
		this.code = jsonObject.e("code");
		this.message = jsonObject.g("message");
		this.data = jsonObject.c("data");
		// words stays null when there is no data, and toString then returns null instead of an
		// empty list text.
		if (this.data != null) {
			this.words = new ArrayList<HotWordPageInfo$HotWord>();

			for (int i = 0; i < this.data.size(); i++) {
				e subObj = data.a(i);
				HotWordPageInfo$HotWord word = new HotWordPageInfo$HotWord(subObj);
				this.words.add(word);
			}
		}
	}

	public int code;
	public String message;
	public b_2 data;

	public List words;

	@Override
	public String toString() {
		return this.words == null ? null : this.words.toString();
	}

}
