/*
 * Callbacks for comic record changes; deletion passes only the comic id, the others the whole
 * ComicEntry.
 */
package com.sina.vcomic.widget.listener;

import com.sina.vcomic.db.ComicEntry;

/**
 * 漫画操作监听器
 *
 */
public interface ComicActionListener {
    void onComicAdded(ComicEntry entry);

    void onComicUpdated(ComicEntry entry);

    void onComicDeleted(String comicId);

    void onComicRemoved(ComicEntry entry);


}
