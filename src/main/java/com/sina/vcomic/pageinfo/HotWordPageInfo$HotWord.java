package com.sina.vcomic.pageinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.a.a.e;

public class HotWordPageInfo$HotWord implements Parcelable {

	public HotWordPageInfo$HotWord() {
	}

	public HotWordPageInfo$HotWord(e jsonObject) {

		this.keyword = jsonObject.a();
		this.title = jsonObject.g("title");
		this.linkUrl = jsonObject.g("link_url");
		this.clickType = jsonObject.e("click_type");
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
		// Written as title, link, keyword, type. The creator must read the fields back in exactly
		// this order.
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
