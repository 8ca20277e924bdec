package com.torsavel.vcomic.utils;

import android.text.Html;

/** Text clean-up for server strings that carry HTML. */
public class HtmlUtils {

	/** The body with its HTML entities decoded. */
	public static String parseHtml(String body) {
		return body == null ? null : Html.fromHtml(body).toString();
	}

	/** The text without the tags that open with start and close with end, e.g. "<em", "</em>". */
	public static String removeTag(String text, String start, String end) {
		if (text == null) {
			return null;
		}
		int open;
		while ((open = text.indexOf(start)) >= 0) {
			int close = text.indexOf('>', open);
			if (close < 0) {
				break;
			}
			text = text.substring(0, open) + text.substring(close + 1);
		}
		return text.replace(end, "");
	}
}
