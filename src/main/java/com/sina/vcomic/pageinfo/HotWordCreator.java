/*
 * Turns a parcel back into a HotWord by reading the title, link URL and keyword as strings, then
 * the click type as an int. newArray only allocates an empty typed array.
 */
package com.sina.vcomic.pageinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a hot word from a parcel, in the order HotWord writes it.
 */
public class HotWordCreator implements Parcelable.Creator<HotWordPageInfo.HotWord> {

    @Override
    public HotWordPageInfo.HotWord createFromParcel(Parcel source) {
        HotWordPageInfo.HotWord word = new HotWordPageInfo.HotWord();
        // A Parcel has no field names, so these four reads must keep the exact order and types of
        // the writes, or values land in the wrong fields.
        word.title = source.readString();
        word.linkUrl = source.readString();
        word.keyword = source.readString();
        word.clickType = source.readInt();
        return word;
    }

    @Override
    public HotWordPageInfo.HotWord[] newArray(int size) {
        return new HotWordPageInfo.HotWord[size];
    }
}
