/*
 * Extends the reader's chapter message with pay, lock, download and selection flags. parse fills
 * them from a chapter JSON object, an optional pay status and a comic id override. parse ends by
 * querying the download database, so each parsed chapter reflects whether it is queued or finished
 * locally. Equality compares chapter ids only.
 */
package com.sina.vcomic.bean.comic;

import com.orm.dsl.Ignore;
import com.sina.app.comicreader.comic.messages.Chapter;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.widget.db.ComicDbHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterBean extends Chapter {
    @Ignore
    public boolean needPay = false;
    @Ignore
    public boolean needLock = false;
    public boolean isNew;
    @Ignore
    public String price;
    @Ignore
    public boolean isDownloaded = false;
    @Ignore
    public boolean isAddToDownload = false;
    @Ignore
    public boolean isSelected = false;

    public ChapterBean parse(Object value, String comic_id, PayStatus status) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            price = json.optString("price");//商币

            price.split("\\.");

            // getString makes a missing chapter_id throw JSONException, unlike the other fields,
            // because the id drives the pay, lock and download lookups below.
            chapter_id = json.getString("chapter_id");
            chapter_name = json.optString("chapter_name");
            String tmp = json.optString("is_new");
            // Only "yes", in any letter case, marks the chapter as new.
            isNew = tmp != null && tmp.equalsIgnoreCase("Yes");
            image_num = json.optInt("image_num");
            // The value is in seconds since the epoch. When the key is absent, the current time is
            // used, with milliseconds divided by 1000 to match that unit.
            create_time = json.optLong("create_time", System.currentTimeMillis() / 1000);
            this.comic_id = json.optString("comic_id");
            // A non-null argument replaces the comic_id from the JSON, so callers that know the
            // owning comic override the response value.
            if (comic_id != null) {
                this.comic_id = comic_id;
            }

            // With no status, both flags keep their false defaults and the chapter counts as free
            // and unlocked.
            if (status != null) {
                needPay = !status.hasChapterPermission(chapter_id);//是否需要付费购买
                needLock = status.isAddLock(chapter_id);//是否加锁
            }

            checkDownLoad();

        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && o instanceof ChapterBean && chapter_id.equals(((ChapterBean) o).chapter_id);
    }

    /**
     * chapter 下载状态
     */
    public void checkDownLoad() {
        // When there is no entry, both flags keep their values. An existing entry means the
        // chapter is queued, and a finished entry marks it as downloaded.
        ChapterEntry entry = ComicDbHelper.findChapterById(chapter_id);
        if (entry != null) {
            this.isDownloaded = entry.isFinish();
            this.isAddToDownload = true;
        }
    }
}
