/*
 * Declares the view side of paged reading: header and footer status with a notice, setting,
 * prepending or appending pages, jumping to a page by chapter id and position, a loading indicator
 * and a lock flag.
 */
package com.sina.app.comicreader.comic.base;

import android.support.annotation.NonNull;

import com.sina.app.comicreader.comic.messages.ComicPage;

import java.util.List;

/**
 * 分页阅读视图
 */
public interface PageListView<S extends ComicPage> {

    /**
     * 更新顶部状态
     */
    void setHeaderStatus(Status status, String notice);

    /**
     * 更新底部状态
     */
    void setFooterStatus(Status status, String notice);

    void setPagesAt(@NonNull List<S> data, int position);

    boolean isEmpty();

    void scrollToPage(String chapterId, int position);

    void prependPages(@NonNull List<S> data);

    void appendPages(@NonNull List<S> data);

    void showLoading();

    void hideLoading();

    void setLock(boolean isLock);
}
