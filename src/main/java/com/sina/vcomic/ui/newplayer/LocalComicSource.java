/*
 * Turns a folder into one strip chapter. It sorts the files by File order, reads only each file's
 * image bounds, and keeps those that decode with a width as pages that carry their file URI and
 * size. A null, missing or unreadable folder yields zero pages.
 */
package com.sina.vcomic.ui.newplayer;

import android.graphics.BitmapFactory;

import com.cyrolin.p2f.cartoon.PageInfo;

import java.io.File;
import java.util.Arrays;

/** A downloaded or imported chapter: the images in a folder, in name order, as one strip chapter. */
public class LocalComicSource extends CarttonDataSource {

	public static LocalComicSource create(String rootPath, String compressName) {
		LocalComicSource source = new LocalComicSource();
		source.chapterTitle = compressName;
		source.chapter = new CarttonImageItem();
		source.chapter.url = rootPath;
		File[] files = rootPath == null ? null : new File(rootPath).listFiles();
		if (files != null) {
			// File order compares paths as text, so "10.jpg" comes before "2.jpg".
			Arrays.sort(files);
			for (File file : files) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				// Only the size is decoded and no pixels are loaded, so scanning a large folder
				// stays cheap.
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), bounds);
				// Folders and files that do not decode as images are skipped. The index counts
				// only kept pages, so it matches the position in pages.
				if (file.isFile() && bounds.outWidth > 0) {
					PageInfo page = new PageInfo();
					page.index = source.chapter.pages.size();
					page.uri = "file://" + file.getPath();
					page.width = bounds.outWidth;
					page.height = bounds.outHeight;
					source.chapter.pages.add(page);
				}
			}
		}
		source.chapter.pageCount = source.chapter.pages.size();
		source.chapter.length = source.chapter.pageCount;
		return source;
	}
}
