package com.file.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for com.file.zip's ZipFile (the library is not served), handing on to
 * java.util.zip.ZipFile. Entry names are read as UTF-8, or as GBK (archives made on Chinese
 * Windows) when they are not valid UTF-8.
 */
public class ZipFile implements ZipReader {
    private final java.util.zip.ZipFile zip;
    private final List<ZipEntry> entries = new ArrayList<>();

    public ZipFile(File file) throws IOException {
        java.util.zip.ZipFile opened;
        try {
            opened = open(file, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | java.util.zip.ZipException e) {
            opened = open(file, Charset.forName("GBK"));
        }
        zip = opened;
    }

    private java.util.zip.ZipFile open(File file, Charset charset) throws IOException {
        java.util.zip.ZipFile candidate = new java.util.zip.ZipFile(file, charset);
        try {
            entries.clear();
            Enumeration<? extends java.util.zip.ZipEntry> all = candidate.entries();
            while (all.hasMoreElements()) {
                entries.add(new ZipEntry(all.nextElement()));
            }
            return candidate;
        } catch (IllegalArgumentException e) {
            candidate.close();
            throw e;
        }
    }

    /** The entries, in the order of the archive. */
    public Enumeration<ZipEntry> getEntries() {
        return Collections.enumeration(entries);
    }

    @Override
    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return zip.getInputStream(entry);
    }
}
