package com.file.zip;

/**
 * Stand-in for the com.file.zip archive library (not served): one zip entry, on java.util.zip.
 */
public class ZipEntry extends java.util.zip.ZipEntry {
    public ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
