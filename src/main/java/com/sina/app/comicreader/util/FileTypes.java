package com.sina.app.comicreader.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 文件类型与存储目录工具
 */
public class FileTypes {

    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * The lower-case extension of a file name, or "" when it has none.
     */
    public static String getFileType(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImage(String type) {
        for (String t : IMAGE_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app's download folder, ending with a separator.
     */
    public static String getDownloadPath(Context context) {
        return new File(context.getFilesDir(), "download").getAbsolutePath() + File.separator;
    }

    /**
     * The shared folder for saved pictures, ending with a separator.
     */
    public static String getCachePath() {
        return new File(Environment.getExternalStorageDirectory(), "vcomic").getAbsolutePath() + File.separator;
    }

    public static File getDirectory(String path, boolean create) {
        File dir = new File(path);
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
