/*
 * Passes each answer of the registration request to CommonFragMent.access$1800(fragment, false).
 */
package com.sina.vcomic.ui.fragment;

import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

/** A channel's refresh: once the app's registration has answered, its first page is fetched. */
public class ReloadCallback implements CacheCallback {
	private final CommonFragMent fragment;

	public ReloadCallback(CommonFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		// All three callbacks make the same call, so the fetch follows whichever answer arrives,
		// including a failure.
		CommonFragMent.access$1800(fragment, false);
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
		CommonFragMent.access$1800(fragment, false);
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
		CommonFragMent.access$1800(fragment, false);
	}
}
