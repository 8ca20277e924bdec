package com.cyrolin.p2f.p2fplayer;

/**
 * One frame (panel) of a P2F page: its rect in the page's mobile image, its index, and (version
 * 1.1) its effects.
 */
public class FrameInfo
{
	public int soundIndex;
	public int picShake;
	public int phoneShake;
	public int index;
	public String id;
	public FrameRect rect;
}
