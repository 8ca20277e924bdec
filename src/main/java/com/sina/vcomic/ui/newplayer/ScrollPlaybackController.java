package com.sina.vcomic.ui.newplayer;

/** What the strip does at its ends: ask for the chapter before or after. */
public interface ScrollPlaybackController {

	void onTopReached();

	void onBottomReached();

	void startLoadPrevious();

	void startLoadNext();
}
