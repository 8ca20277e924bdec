package com.cyrolin.p2f.p2fplayer;

/**
 * Listener of the P2F player: the inner player reports what happens on screen with one of the
 * message codes below. Set with P2fPlayer.setListener; without one, the MediaSource is told.
 */
public interface PlayerCallback
{
	/** A page has been decoded and is shown. */
	int PAGE_SHOWN = 1;
	/** A step was asked for past the last view of the last page. */
	int LAST_PAGE = 3;
	/** A step back was asked for before the first view of the first page. */
	int FIRST_PAGE = 4;

	void onPlayerMessage(int message);
}
