package com.sina.vcomic.ui.archive;

import java.io.Serializable;

/** A row of the import list: a folder's heading, or one archive in it that may be checked. */
public class ArchiveItem implements Serializable {
	public final boolean folder;
	public final String name;
	public final String path;
	public final String type;
	public boolean checked;
	public boolean imported;

	/** A folder's heading. */
	public ArchiveItem(String folderPath) {
		this(true, folderPath, folderPath, null);
	}

	/** An archive. */
	public ArchiveItem(String name, String path, String type) {
		this(false, name, path, type);
	}

	private ArchiveItem(boolean folder, String name, String path, String type) {
		this.folder = folder;
		this.name = name;
		this.path = path;
		this.type = type;
	}
}
