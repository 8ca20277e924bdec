/*
 * Bundles in final fields, set once by the constructor, what one download carries: the URL, its
 * ApiRequest and DataCallback, the type and page numbers, and the cacheable flag.
 */
package com.torsavel.vcomic.model;

import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.DataCallback;

/** A plain download for {@link com.torsavel.vcomic.net.TaskManager}: its body is the result. */
public class HttpRequest {
	public final String url;
	public final ApiRequest request;
	public final DataCallback callback;
	public final int type;
	public final int page;
	public final boolean cacheable;

	public HttpRequest(String url, ApiRequest request, DataCallback callback, int type, int page,
			boolean cacheable) {
		this.url = url;
		this.request = request;
		this.callback = callback;
		this.type = type;
		this.page = page;
		this.cacheable = cacheable;
	}
}
