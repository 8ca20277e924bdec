package com.torsavel.vcomic.model;

/** Where the reader stopped in a comic: chapter and page (all null when unread). */
public class Bookmark {
	public final ComicDetail comic;
	public String chapterId;
	public String chapterName;
	public String currentPage;

	public Bookmark(ComicDetail comic) {
		this.comic = comic;
	}
}
