package com.cyrolin.p2f.cartoon;

import com.cyrolin.p2f.p2fplayer.FrameInfo;

import java.util.Vector;

/**
 * One page of a P2F comic: where its data is, its frames and sizes. The strip reader's local pages
 * use uri, width and height.
 */
public class PageInfo
{
	public int index;
	public String imageUrl;
	public String binUrl;
	/** True once the page's data is cached under its name (CacheFiles). */
	public boolean loaded;
	public int frameCount;
	public String fileName;
	public Vector<FrameInfo> frames;
	public int mobileWidth;
	public int mobileHeight;
	public int imageWidth;
	public int imageHeight;
	public String imageId;

	public String uri;
	public int width;
	public int height;
}
