package com.sina.vcomic.ui.newplayer;

/** The cache key of a page image: 2 a downloaded one, 3 a local one; original size or screen fitted. */
public class ImageKeyFactory {

	public static String create(int type, Object info, boolean originalSize) {
		String name = type == 2 ? ((DownloadImageInfo) info).url : ((LocalImageInfo) info).uri;
		return type + "_" + (originalSize ? "o_" : "s_") + name;
	}
}
