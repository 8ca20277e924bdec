/*
 * Maps a key to a file in the app's cache folder, or in an offline folder inside its files folder,
 * and reads, writes, deletes or copies such files. Failures are swallowed: readCache answers null,
 * while writeCache and copyFile only print the stack trace.
 */
package com.torsavel.vcomic.utils;

import android.os.Environment;

import com.sina.vcomic.VcomicApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files kept by key: server answers in the cache folder, offline copies (offline true) in the
 * app's files, exports on the external storage.
 */
public class CacheUtil {

	public static String getPath(String key, boolean offline) {
		return getCacheFile(key, offline).getPath();
	}

	public static File getCacheFile(String key, boolean offline) {
		File dir = offline ? new File(VcomicApplication.instance.getFilesDir(), "offline")
				: VcomicApplication.instance.getCacheDir();
		return new File(dir, key);
	}

	/** The kept bytes, or null. */
	public static byte[] readCache(String key, boolean offline) {
		File file = getCacheFile(key, offline);
		if (!file.isFile()) {
			return null;
		}
		// The buffer is sized from the file's length before reading. The loop keeps reading until
		// the buffer is full or the stream ends, because one read may return fewer bytes.
		byte[] bytes = new byte[(int) file.length()];
		try {
			InputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < bytes.length) {
					int n = in.read(bytes, read, bytes.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
			} finally {
				in.close();
			}
			return bytes;
		} catch (IOException e) {
			return null;
		}
	}

	public static void writeCache(String key, byte[] bytes, boolean offline) {
		File file = getCacheFile(key, offline);
		// This is needed for the offline folder, which getCacheFile does not create.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void delete(String path) {
		delete(new File(path));
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void delete(File file) {
		if (file == null) {
			return;
		}
		// listFiles returns null for a plain file, so the recursion stops there. Children go first
		// because a folder is only deleted once it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static String getTucaoCacheDir() {
		// The path ends in the separator, e.g. <cache>/tucao/; the folder is not created here.
		return getCacheFile("tucao", false).getPath() + File.separator;
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExportPath(String name) {
		return new File(VcomicApplication.instance.getExternalFilesDir(null), name).getPath();
	}

	public static void copyFile(File source, String destination) {
		byte[] buffer = new byte[8192];
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out;
			try {
				out = new FileOutputStream(destination);
			} catch (IOException e) {
				// The input is closed here because the finally below only covers the copy, once
				// both streams are open.
				in.close();
				throw e;
			}
			try {
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
