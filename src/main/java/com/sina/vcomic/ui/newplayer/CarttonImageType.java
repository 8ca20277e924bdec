package com.sina.vcomic.ui.newplayer;

/** What a strip view shows: a comic page, or the header or footer note at the strip's ends. */
public enum CarttonImageType {
	CARTTON, HEADER, FOOTER
}
