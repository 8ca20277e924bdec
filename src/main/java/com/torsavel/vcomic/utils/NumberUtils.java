package com.torsavel.vcomic.utils;

/** Lenient number parsing for the server's numeric strings. */
public class NumberUtils {

	/** The number in value, or defaultValue when there is none. */
	public static int parseInt(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
