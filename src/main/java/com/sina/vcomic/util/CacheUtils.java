/*
 * Empties the app's internal and external cache folders through one shared instance, deleting each
 * entry after its contents, depth first.
 */
package com.sina.vcomic.util;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folders (the image cache lives there).
 */
public class CacheUtils {

    private static final CacheUtils INSTANCE = new CacheUtils();

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    public void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private void deleteContents(File dir) {
        // A null folder, as getExternalCacheDir gives without external storage, or a plain file
        // lists as null and ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
