package com.sina.vcomic.pageinfo;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** One image of a picture post, with the size it gets when scaled to a width. */
public class PageImageInfo implements Serializable {
	public String url;
	public int width;
	public int height;
	public int finalWidth;
	public int finalHeight;

	public PageImageInfo(JSONObject image) {
		url = image.getString("img_url");
		width = image.getIntValue("width");
		height = image.getIntValue("height");
	}

	/** Sets finalWidth to the width and finalHeight to keep the image's proportions. */
	public PageImageInfo scaleToWidth(int toWidth) {
		finalWidth = toWidth;
		finalHeight = width > 0 ? height * toWidth / width : toWidth;
		return this;
	}
}
