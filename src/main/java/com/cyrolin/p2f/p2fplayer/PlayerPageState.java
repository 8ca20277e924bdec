package com.cyrolin.p2f.p2fplayer;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * What the inner player shows now: the page's image, its size, and where it is drawn on screen
 * (pageRect when the page is shown whole, zoomRect when a frame of it is zoomed in, else null).
 */
public class PlayerPageState
{
	public RectF pageRect;
	public RectF zoomRect;
	private final String imagePath;
	private final int imageWidth;
	private final int imageHeight;
	private final Bitmap bitmap;

	public PlayerPageState(String imagePath, int imageWidth, int imageHeight, Bitmap bitmap, RectF pageRect, RectF zoomRect)
	{
		this.imagePath = imagePath;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.bitmap = bitmap;
		this.pageRect = pageRect;
		this.zoomRect = zoomRect;
	}

	/** The page image's file name, which also keys its tucao. */
	public String getImagePath()
	{
		return imagePath;
	}

	public int getImageWidth()
	{
		return imageWidth;
	}

	public int getImageHeight()
	{
		return imageHeight;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
}
