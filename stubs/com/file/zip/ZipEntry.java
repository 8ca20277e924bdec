package com.file.zip;

/**
 * Stand-in for com.file.zip's ZipEntry (the library is not served): an entry of a {@link ZipFile},
 * handing on to java.util.zip.
 */
public class ZipEntry extends java.util.zip.ZipEntry {

    ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
