package com.file.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Stand-in for the com.file.zip archive library (not served): an open zip file, on java.util.zip.
 */
public class ZipFile extends java.util.zip.ZipFile implements ZipReader {

    public ZipFile(File file) throws IOException {
        super(file);
    }

    public Enumeration<ZipEntry> getEntries() {
        final Enumeration<? extends java.util.zip.ZipEntry> entries = entries();
        return new Enumeration<ZipEntry>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public ZipEntry nextElement() {
                return new ZipEntry(entries.nextElement());
            }
        };
    }

    @Override
    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return super.getInputStream(entry);
    }
}
