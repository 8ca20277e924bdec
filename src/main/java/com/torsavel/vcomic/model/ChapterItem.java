package com.torsavel.vcomic.model;

import java.io.Serializable;

/** One chapter in a comic's chapter list. */
public class ChapterItem implements Serializable {
	public String id;
	public String title;
	public int pageCount;

	public ChapterItem(String id, String title, int pageCount) {
		this.id = id;
		this.title = title;
		this.pageCount = pageCount;
	}
}
