/*
 * Holds one chapter's metadata, with ORM column annotations on the persisted fields, and for local
 * comics builds the page list from disk. parseChapter records a local path. getLocalSections then
 * clears and refills the shared sections list through a directory scan or a zip scan. Each scan
 * turns entries into ComicPage objects through ComicPage.parse and updates image_num.
 */
package com.sina.app.comicreader.comic.messages;

import android.text.TextUtils;

import com.file.zip.ZipEntry;
import com.file.zip.ZipFile;
import com.sina.app.comicreader.util.FileTypes;
import com.sina.app.comicreader.glide.ZipImageModel;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Title: Chapter <br>
 */
public class Chapter implements Serializable {

	public String chapter_name = "";
	@com.orm.dsl.Column(name = "CHAPTER_ID", unique = true)
	public String chapter_id = "";
	@com.orm.dsl.Column(name = "COMIC_ID")
	public String comic_id  = "";
	public int image_num;// 章节的图片数目
	public long create_time;

	@com.orm.dsl.Ignore
	public boolean isLocal = false;//本地漫画

	@com.orm.dsl.Ignore
	private transient List<ComicPage> sections = new ArrayList<>();

	@com.orm.dsl.Ignore
	private String localFilePath;//本地漫画地址

	/**
	 * Only marks the chapter local and stores the absolute path; no pages are read until
	 * getLocalSections is called.
	 */
	public static Chapter parseChapter(File file,String fileName) {
		Chapter chapter = new Chapter();
		chapter.localFilePath = file.getAbsolutePath();
		chapter.isLocal = true;
		chapter.chapter_name = fileName;
		return chapter;
	}

	public int position;
	
	/**
	 * 获取本地的 页图
	 */
	public List<ComicPage> getLocalSections() {
		// sections is transient, so it can be null after deserialization; otherwise it is cleared
		// so that repeated calls don't duplicate pages, and the same list instance is refilled and
		// returned.
		if (sections == null){
			sections = new ArrayList<>();
		} else {
			sections.clear();
		}
		// An empty path, a missing file, or a file that is neither a directory nor ends in .zip
		// yields an empty list.
		if (!TextUtils.isEmpty(localFilePath)) {
			File file = new File(localFilePath);
			if (file.exists()) {
				if (file.isDirectory()) {
					loadDirectorySections();
				} else if (file.getName().endsWith(".zip")) {
					loadZipSections();
				}
			}
		}
		return sections;
	}

	private void loadZipSections() {
		File file = new File(localFilePath);
		if (file.exists()) {
			ZipFile zip = null;
			int index = 0;
			try {
				// zip 包含目录 zip包可能存在文件夹
				zip = new ZipFile(file);
		        Enumeration<ZipEntry> en = zip.getEntries();

		        while (en.hasMoreElements()) {  
		        	ZipEntry ze = en.nextElement();
		        	//过滤掉文件夹 和 非图片文件
		        	if(ze.isDirectory() || !FileTypes.isImage(FileTypes.getFileType(ze.getName()))){
		        		continue;
		        	}
		        	//glide 本地加载图片
		        	ComicPage page = ComicPage.parse(new ZipImageModel(zip, ze, file.getAbsolutePath()),index);
		        	// index counts valid pages only, so skipped or undecodable entries leave no
		        	// gaps in page positions.
		        	if(page.isValid){
			        	sections.add(page);
						index++;
		        	}
		        } 
		        // When no valid image is found, image_num keeps its previous value.
		        if(!sections.isEmpty()){
		        	this.image_num = sections.size();
		        }
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The zip stays open once any page was added, because each page's ZipImageModel
				// holds this ZipFile for later reads; it is closed only when no page was added.
				if (zip != null && index == 0) {
					try {
						zip.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}
	
	private void loadDirectorySections() {
		File file = new File(localFilePath);
		if (file.exists()) {// 有效漫画路径
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				boolean invalid = false;
				if (files != null && files.length > 0) {//文件不为空
					// image_num counts every listed file, including files that later fail to
					// decode, so it can exceed sections.size().
					image_num = files.length;
					for (int i = 0; i < files.length; i++) {
						ComicPage page = ComicPage.parse(files[i]
								.getAbsolutePath(), i, this);
						if (!page.isValid) {// 无效章节
							invalid = true;
							continue;
						}
						sections.add(page);
					}
					// Positions came from the file index, so dropped files leave gaps; renumbering
					// makes them contiguous, e.g. files 0, 1, 2 with file 1 invalid end up at
					// positions 0 and 1.
					if (invalid && !this.sections.isEmpty()) {//本章验证过
						for (int i = 0; i < this.sections.size(); i++) {
							this.sections.get(i).position = i;
						}
					}
				}
			}
		}
	}
}
