package com.file.zip;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the com.file.zip archive library (not served): what reads entries of an open zip.
 */
public interface ZipReader {
    InputStream getInputStream(ZipEntry entry) throws IOException;
}
