/*
 * Holds three display strings for a comic's status line: finished or ongoing, the chapter count,
 * and the last chapter's creation date. The strings are either passed in directly or derived from
 * a parsed detail bean.
 */
package com.sina.vcomic.bean.comic;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ComicStatusBean {
    public String statusText;
    public String chapterCountText;
    public String updateDate;

    public ComicStatusBean(String status, String chapterCount, String date) {
        statusText = status;
        chapterCountText = chapterCount;
        updateDate = date;
    }

    public ComicStatusBean(ComicDetailBean comicDetail) {
        statusText = comicDetail.mComic.is_end ? "已完结" : "连载中";
        chapterCountText = "共" + comicDetail.mChapterArray.size() + "章";

        ChapterBean lastChapter = null;
        if (!comicDetail.mChapterArray.isEmpty()) {
            // The last entry in the list is taken as the latest update. With no chapters,
            // updateDate stays null.
            lastChapter = comicDetail.mChapterArray.get(comicDetail.mChapterArray.size() - 1);
        }
        if (lastChapter != null) {
            long updateTimeSec = lastChapter.create_time;

            String dateFormat = "yyyy/MM/dd";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            // create_time is in seconds, so it is multiplied by 1000 to get the milliseconds Date
            // expects; for example, 86400 becomes 86400000.
            updateDate = sdf.format(new Date(updateTimeSec * 1000));
        }
    }

}
