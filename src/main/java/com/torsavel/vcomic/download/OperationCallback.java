package com.torsavel.vcomic.download;

/** Told when a download manager operation (retry all, delete) has been done. */
public interface OperationCallback {

	void callback();
}
