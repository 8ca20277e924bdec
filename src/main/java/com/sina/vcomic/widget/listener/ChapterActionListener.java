/*
 * Callbacks for chapter events; download and delete carry only the chapter id, click adds the list
 * position, and the rest pass the whole ChapterEntry.
 */
package com.sina.vcomic.widget.listener;

import com.sina.vcomic.db.ChapterEntry;

/**
 * 章节操作监听器
 *
 */
public interface ChapterActionListener {
    void onChapterClick(ChapterEntry entry, int position);

    void onChapterDownloaded(String chapterId);

    void onChapterDeleted(String chapterId);

    void onChapterAdded(ChapterEntry entry);

    void onChapterUpdated(ChapterEntry entry);

    void onChapterRemoved(ChapterEntry entry);

    void onChapterRead(ChapterEntry entry);

    void onChapterFailed(ChapterEntry entry);

    void onChapterSelected(ChapterEntry entry);


}
