package com.sina.vcomic.ui.scan;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.file.zip.ZipEntry;
import com.file.zip.ZipFile;
import com.torsavel.vcomic.utils.CacheUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the archives on the storage and imports them: an import unpacks a zip archive's pictures
 * into a folder of its own among the local comics.
 */
public class ArchiveScanner {
	private static final List<String> ARCHIVES = Arrays.asList("zip", "rar", "tar");
	private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	/** Set by a cancel button; a scan or import stops at its next step. */
	public static volatile boolean canceled;

	/**
	 * Walks the external storage on a worker thread and tells the listener each archive found and,
	 * at the end, the folders holding them; hidden folders only with includeHidden.
	 */
	public static void scan(Context context, ScanType type, final ArchiveScanListener listener,
			final boolean includeHidden) {
		canceled = false;
		final Handler main = new Handler(Looper.getMainLooper());
		listener.onScanStart();
		new Thread() {
			@Override
			public void run() {
				final Map<String, ArchiveFolder> folders = new LinkedHashMap<String, ArchiveFolder>();
				walk(Environment.getExternalStorageDirectory(), folders, listener, main, includeHidden);
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onScanEnd(isCanceled(listener) ? null : new ArrayList<ArchiveFolder>(folders.values()));
					}
				});
			}
		}.start();
	}

	private static boolean isCanceled(ArchiveScanListener listener) {
		return canceled || listener.isScanCanceled();
	}

	private static void walk(File dir, Map<String, ArchiveFolder> folders, final ArchiveScanListener listener,
			Handler main, boolean includeHidden) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (final File file : files) {
			if (isCanceled(listener) || !includeHidden && file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				walk(file, folders, listener, main, includeHidden);
			} else if (ARCHIVES.contains(suffix(file.getName()))) {
				ArchiveFolder folder = folders.get(dir.getPath());
				if (folder == null) {
					folder = new ArchiveFolder(dir.getPath());
					folders.put(dir.getPath(), folder);
				}
				folder.files.add(new ArchiveScanInfo(file));
				folder.fileCount = folder.files.size();
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onFileFound(file.getPath());
					}
				});
			}
		}
	}

	static String suffix(String name) {
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
	}

	/** Where the local comic unpacked from an archive of that name lives. */
	public static File localDir(File archive) {
		String name = archive.getName();
		int dot = name.lastIndexOf('.');
		return new File(CacheUtil.getExportPath("local"), dot > 0 ? name.substring(0, dot) : name);
	}

	/**
	 * Unpacks the pictures of a zip archive into its local comic folder and answers
	 * how many there were; with none, no folder is left. Other archives cannot be read.
	 */
	public static int importArchive(File archive) throws IOException {
		if (!"zip".equals(suffix(archive.getName()))) {
			throw new IOException("not a zip archive: " + archive);
		}
		File dir = localDir(archive);
		CacheUtil.delete(dir);
		int count = 0;
		ZipFile zip = new ZipFile(archive);
		try {
			Enumeration<ZipEntry> entries = zip.getEntries();
			while (entries.hasMoreElements() && !canceled) {
				ZipEntry entry = entries.nextElement();
				String name = new File(entry.getName()).getName();
				if (entry.isDirectory() || name.startsWith(".") || !PICTURES.contains(suffix(name))) {
					continue;
				}
				dir.mkdirs();
				File target = new File(dir, name);
				if (target.exists()) {
					target = new File(dir, entry.getName().replace('/', '_'));
				}
				InputStream in = zip.getInputStream(entry);
				try {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
				count++;
			}
		} finally {
			zip.close();
		}
		if (count == 0 || canceled) {
			CacheUtil.delete(dir);
		}
		return canceled ? 0 : count;
	}
}
