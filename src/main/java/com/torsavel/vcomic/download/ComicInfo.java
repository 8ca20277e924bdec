package com.torsavel.vcomic.download;

/**
 * One downloaded (or queued) chapter: its comic, its number in the comic (from 1), where its pages
 * are kept, and how far its download got.
 */
public class ComicInfo {
	public static final int WAITING = 0;
	public static final int LOADING = 1;
	public static final int DONE = 2;
	public static final int FAILED = 3;

	public String comicId;
	public String chapterId;
	public String chapterNo;
	public String comicName;
	public String chapterName;
	public String coverUrl;
	public String localPath;
	public String source;
	public int state;
	public int progress;
	/** Downloaded with the whole comic ("download all"), so listed under 订阅 too. */
	public boolean subscribed;
	/** Marked for deletion in the download manager's edit mode. */
	public boolean selected;
}
