package com.sina.vcomic.ui.scan;

import java.util.ArrayList;

/** A folder in which a scan found archives, with those archives. */
public class ArchiveFolder {
	public String path;
	public int fileCount;
	public ArrayList<ArchiveScanInfo> files = new ArrayList<ArchiveScanInfo>();

	public ArchiveFolder(String path) {
		this.path = path;
	}
}
