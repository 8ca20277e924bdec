package com.torsavel.vcomic.utils;

import com.torsavel.vcomic.model.HttpRequest;

/** Told the course of a {@link com.torsavel.vcomic.net.TaskManager} download, on the main thread. */
public interface DataCallback {

	void onLoadStart();

	void onResponse(HttpRequest request, Object result);

	void onError(int error);

	void onData(Object result);

	void onProgress(Object result, int progress);

	void onCancel();
}
