/*
 * Reads query parameters and appends new ones, encoding appended values as UTF-8 form text.
 */
package com.torsavel.vcomic.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Query parameters of URLs. */
public class UrlUtils {

	/** The decoded value of the query parameter, or null. */
	public static String getParam(String url, String key) {
		return url == null ? null : Uri.parse(url).getQueryParameter(key);
	}

	public static String appendParam(String url, String key, String value) {
		// The separator depends on whether a '?' exists: ("a?x=1", "k", "b c") gives
		// "a?x=1&k=b+c". A null value is appended as empty.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + key + "=" + encode(value);
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
