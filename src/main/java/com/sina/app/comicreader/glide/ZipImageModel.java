package com.sina.app.comicreader.glide;

import com.file.zip.ZipEntry;
import com.file.zip.ZipReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide model for one entry of an open ZipReader. The loader's cache id comes from key (the
 * archive) and the entry name.
 */
public class ZipImageModel {

    public ZipEntry entry;

    public ZipReader zipFile;
    public String key;

    public ZipImageModel(ZipReader zipFile, ZipEntry entry, String key) {
        this.zipFile = zipFile;
        this.key = key;
        this.entry = entry;
    }

    public InputStream getInputStream() throws IOException {
        return zipFile.getInputStream(entry);
    }
}
