package com.torsavel.vcomic.loader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The GIFs already downloaded, one file each in the app's cache folder, named after the URL. */
public class DiskCache {
	private final File dir;

	public DiskCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	private File file(String url) {
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	/** The kept bytes of the URL, or null. */
	public byte[] get(String url) {
		try {
			File file = file(url);
			return file.exists() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public void put(String url, byte[] data) {
		try {
			Files.write(file(url).toPath(), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
