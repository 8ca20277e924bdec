package com.cyrolin.p2f.p2fplayer;

/**
 * Where the P2F player gets its data: the host gives the index URL, fetches what the player asks
 * for and hands the bytes back through P2fPlayer.onDataReceived. It is also the player's listener
 * when no other one is set.
 */
public interface MediaSource extends PlayerCallback
{
	/** The URL of the comic: its JSON index (mode 0), its data (modes 2, 3) or a folder (mode 4). */
	String getUrl();

	/** Fetches url and hands the bytes to P2fPlayer.onDataReceived. */
	void load(String url, int flag);

	/** 1 while the player waits for data, 0 once it has it. */
	void setStatus(int status);

	void reportError(Throwable error, String message);
}
