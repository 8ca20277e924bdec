package com.sina.vcomic.ui.scan;

import java.io.File;

/** One archive found by a scan: its name, path and suffix (zip, rar or tar). */
public class ArchiveScanInfo {
	public String fileName;
	public String filePath;
	public String suffix;

	public ArchiveScanInfo(File file) {
		fileName = file.getName();
		filePath = file.getPath();
		suffix = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
	}

	@Override
	public String toString() {
		return filePath;
	}
}
