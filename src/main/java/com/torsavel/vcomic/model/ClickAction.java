package com.torsavel.vcomic.model;

import java.io.Serializable;

/**
 * Where a link, a push or a tab switch leads: its type says which of the fields count
 * (a category, a comic, a chapter, a web page, a tab).
 */
public class ClickAction implements Serializable {
	public int type;
	public int openType;
	public String itemId;
	public String itemVt;
	public String categoryId;
	public String categoryName;
	public String comicId;
	public String comicName;
	public String comicVt;
	public String comicUrl;
	public String linkUrl;
	public String linkVt;
	public String title;
	public int tab;
	public int subTab;

	public ClickAction() {
	}

	public ClickAction(int type) {
		this.type = type;
	}
}
