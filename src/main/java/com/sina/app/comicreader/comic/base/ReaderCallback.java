/*
 * Declares what a reader offers back to its callers: adding, inserting, updating and removing
 * pages, marking them loaded, replacing the page list, finding chapters by id or name, stepping
 * between chapters, a refreshing flag and the TucaoController panel.
 */
package com.sina.app.comicreader.comic.base;

import android.support.annotation.NonNull;

import com.sina.app.comicreader.comic.messages.Chapter;
import com.sina.app.comicreader.comic.messages.ComicPage;
import com.sina.app.comicreader.tucao.TucaoController;

import java.util.List;

/**
 * 阅读器回调
 */
public interface ReaderCallback<C extends Chapter, S extends ComicPage> {

    void addPage(@NonNull S page);

    void addPageAt(@NonNull S page, int position);

    void setRefreshing(Boolean refreshing);

    C findChapterById(String chapterId);

    C findChapterByName(String chapterName);

    void removePage(@NonNull S page);

    void updatePage(@NonNull S page);

    void markPageLoaded(@NonNull S page);

    void setPages(List<S> pages);

    void showNextChapter();

    void showPreviousChapter();

    TucaoController getTucaoPanel();
}
