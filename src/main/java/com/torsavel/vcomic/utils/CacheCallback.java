package com.torsavel.vcomic.utils;

/**
 * Result of an {@link ApiRequest}, delivered on the main thread. The int is the request's code
 * (see {@link ApiRequest#setRequestCode}).
 */
public interface CacheCallback {

	/** The server answered: entity is the parsed envelope (its code may still be an error code). */
	void onItemRequested(ApiRequest req, Object entity, int code);

	/** The server answered with an HTTP error; entity is the HTTP status. */
	void onItemDataChanged(ApiRequest req, Object entity, int code);

	/** No usable answer: the network failed or the body was no JSON envelope. */
	void onItemStateChanged(ApiRequest req, int code);
}
