package com.cyrolin.p2f.p2fplayer;

/**
 * A frame's rect in pixels of the page's mobile image.
 */
public class FrameRect
{
	public float x;
	public float y;
	public float width;
	public float height;
}
