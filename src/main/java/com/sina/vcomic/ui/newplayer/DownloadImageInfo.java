package com.sina.vcomic.ui.newplayer;

/** A page image fetched from its URL. */
public class DownloadImageInfo {
	public String url;
}
