package com.torsavel.vcomic.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files the old screens save for the user. */
public class FileUtils {

	/** The last part of the URL's path; without its extension when withoutExtension. */
	public static String getFileName(String url, boolean withoutExtension) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return withoutExtension && dot > 0 ? name.substring(0, dot) : name;
	}

	/** Where saved pictures go, ending in "/": the shared pictures folder's vcomic folder. */
	public static String getSaveDir() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/vcomic/";
	}

	/** Writes the bytes to the path, making its folders; false when that fails. */
	public static boolean writeFile(String path, byte[] data) {
		if (data == null) {
			return false;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
