package com.file.zip;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for com.file.zip's ZipReader (the library is not served): an open archive whose
 * entries can be read.
 */
public interface ZipReader {
    InputStream getInputStream(ZipEntry entry) throws IOException;
}
