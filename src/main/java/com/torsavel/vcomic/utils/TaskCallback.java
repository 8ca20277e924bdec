package com.torsavel.vcomic.utils;

/** Told the result of a {@link ResponseParser}: the parsed bean, or that the answer did not parse. */
public interface TaskCallback {

	void onParsed(Object result, int code);

	void onParseFailed(int code);
}
