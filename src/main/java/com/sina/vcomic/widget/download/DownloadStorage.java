/*
 * Maps comics and chapters to folders under the app's download path and deletes a chapter's files,
 * along with the comic folder once it is empty.
 */
package com.sina.vcomic.widget.download;

import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.db.ChapterEntry;

import java.io.File;

import com.sina.app.comicreader.util.FileTypes;

public class DownloadStorage {

    public static File getComicDir(String comic){
        // The comic id is appended to the download path as plain text, so the path returned by
        // getDownloadPath must already end with a separator.
        String folder = FileTypes.getDownloadPath(VcomicApplication.appContext)+ comic;
        return FileTypes.getDirectory(folder,true);
    }

    public static File getOrCreateDir(File comic  ,String chapterId){
        File file = new File(comic , chapterId);
        if (!file.exists()) file.mkdirs();
        return file;
    }


    public static void deleteChapterFiles(ChapterEntry chapter) {
        String comicId = chapter.getComicId();
        String chapterId = chapter.getChapterId();

        File comic = getComicDir(comicId);
        // getOrCreateDir creates the chapter folder if it is missing, so the folder exists here
        // even for a chapter that was never downloaded, and is removed below.
        File cDir = getOrCreateDir(comic,chapterId);

        if (cDir.exists()) {
            for (File cFile : cDir.listFiles())
                if (cFile.exists())
                    cFile.delete();
        }
        if (cDir.exists())
            cDir.delete();
        File[] files = comic.listFiles();
        // The comic folder is removed only when no other chapter folder or file is left in it.
        if (files != null && files.length == 0 && comic.exists()) comic.delete();
    }


    public static File getCacheFile(String name){
       File folder =  FileTypes.getDirectory(FileTypes.getCachePath(),true);
       return new File(folder , name);
    }
}
