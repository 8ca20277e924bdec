package com.sina.vcomic.ui.scan;

import java.util.ArrayList;

/** Told, on the main thread, how a scan for archives or an import of them goes. */
public interface ArchiveScanListener {

	void onScanStart();

	void onFileFound(String filePath);

	void onScanUpdate(ArchiveScanInfo scanInfo);

	/** error 1: the archive holds no pictures; 2: it could not be read. */
	void onScanError(Object info, int error);

	/** The folders holding archives, or null when the scan was cancelled. */
	void onScanEnd(ArrayList folders);

	/** Asked now and then; true stops the scan. */
	default boolean isScanCanceled() {
		return false;
	}
}
