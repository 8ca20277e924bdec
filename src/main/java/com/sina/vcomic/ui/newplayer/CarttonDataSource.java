/*
 * Names one chapter of a comic (comic id and name, chapter title and id) next to its
 * CarttonImageItem of pages. create fills all five fields. LocalComicSource sets only the title
 * and chapter.
 */
package com.sina.vcomic.ui.newplayer;

/** A chapter of a comic as the strip shows it. */
public class CarttonDataSource {
	public String comicId;
	public String comicName;
	public String chapterTitle;
	public String chapterId;
	public CarttonImageItem chapter;

	public static CarttonDataSource create(String comicId, String comicName, String chapterTitle,
			String chapterId, CarttonImageItem chapter) {
		CarttonDataSource source = new CarttonDataSource();
		source.comicId = comicId;
		source.comicName = comicName;
		source.chapterTitle = chapterTitle;
		source.chapterId = chapterId;
		source.chapter = chapter;
		return source;
	}
}
