package com.sina.vcomic.pageinfo;

/** One tucao on a page: its text and where it sits, as fractions (0..1) of the page's width and height. */
public class PageRecord {
	public String id;
	public String text;
	public float x;
	public float y;

	public PageRecord(String id, String text, float x, float y) {
		this.id = id;
		this.text = text;
		this.x = x;
		this.y = y;
	}
}
