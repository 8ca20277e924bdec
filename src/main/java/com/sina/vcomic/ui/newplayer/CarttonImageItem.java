package com.sina.vcomic.ui.newplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter in the strip: its page images (URLs, or PageInfo for local files) and, per page, its
 * tucao. url is where the chapter was read from.
 */
public class CarttonImageItem {
	public String chapterId;
	public String url;
	public int pageCount;
	/** Number of pages, as pageCount. */
	public int length;
	public List pages = new ArrayList();
	/** One list of PageRecord a page. */
	public List tucaos = new ArrayList();
}
