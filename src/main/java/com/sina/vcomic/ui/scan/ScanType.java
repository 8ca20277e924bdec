package com.sina.vcomic.ui.scan;

/** What an {@link ArchiveScanner} looks for: every archive (zip, rar, tar) on the storage. */
public enum ScanType {
	Archive_All
}
