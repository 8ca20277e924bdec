package com.cyrolin.p2f.p2fplayer;

/**
 * The header of a P2F index: page count, format version, and (version 1.1) the background sound.
 */
public class ComicHeader
{
	public int pageNum;
	public int major;
	public int minor;
	public String bgSoundUrl;
}
