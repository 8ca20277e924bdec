package com.sina.vcomic.ui.newplayer;

/** A page of the strip that a touch may land on. */
public class TouchTarget {
	public CarttonImageItem item;
	public int page;
	/** The page's image: its URL, or a local PageInfo. */
	public Object source;
	public CarttonImageView view;
}
