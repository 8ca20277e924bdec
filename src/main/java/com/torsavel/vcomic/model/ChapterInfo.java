package com.torsavel.vcomic.model;

import java.util.ArrayList;

/** A chapter to read: the reader's start (rootPath is the chapter's play URL or folder). */
public class ChapterInfo extends ClickAction {
	public String chapterId;
	public String chapterTitle;
	public String coverUrl;
	public String comicType;
	public String page;
	public String sourceTag;
	public String rootPath;
	public ArrayList chapters;

	public ChapterInfo() {
		super(3);
	}

	public ChapterInfo(String comicId, String comicName, String chapterId, String chapterTitle,
			String coverUrl, String comicType, String page, String sourceTag, String rootPath) {
		super(3);
		this.comicId = comicId;
		this.comicName = comicName;
		this.chapterId = chapterId;
		this.chapterTitle = chapterTitle;
		this.coverUrl = coverUrl;
		this.comicType = comicType;
		this.page = page;
		this.sourceTag = sourceTag;
		this.rootPath = rootPath;
	}

	/** The chapter a link or push names, played from comic/play. */
	public static ChapterInfo create(String chapterId, String vt) {
		ChapterInfo info = new ChapterInfo();
		info.chapterId = chapterId;
		info.linkVt = vt;
		info.rootPath = "http://api.comic.example/client/comic/play?chapter_id=" + chapterId;
		return info;
	}

	public void setChapters(ArrayList chapters) {
		this.chapters = chapters;
	}
}
