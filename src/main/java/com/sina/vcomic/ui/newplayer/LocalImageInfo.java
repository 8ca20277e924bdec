package com.sina.vcomic.ui.newplayer;

import com.cyrolin.p2f.cartoon.PageInfo;

/** A page image read from a file. */
public class LocalImageInfo {
	public String uri;
	public String key;
	public String path;
	public PageInfo page;
}
