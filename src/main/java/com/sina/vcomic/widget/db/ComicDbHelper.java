/*
 * Static helpers wrap Sugar ORM queries and writes over three record types: chapters, comics and
 * the saved images of a chapter (SectionBean). Lookups by id filter on one column and return the
 * first row or null. List queries filter by a parent id and sort ascending on an id column. Writes
 * skip a null entry and otherwise call save or delete on the record itself. Only the chapter-by-id
 * lookup holds a lock.
 */
package com.sina.vcomic.widget.db;

import com.orm.SugarRecord;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.db.ComicEntry;
import com.sina.vcomic.db.SectionBean;

import java.util.List;

/**
 * 数据库助手类
 *
 */
public class ComicDbHelper {

    /**
     * 根据章节ID查询章节信息
     *
     * @param chapterId 章节的id
     * @return null: 没查询到数据
     */
    public static ChapterEntry findChapterById(String chapterId) {
        // Stays null unless a row matches; if several rows share the chapter id, the first one
        // returned wins.
        ChapterEntry entry = null;
        // Locks on the ChapterEntry class object, but no other method here takes this lock, so it
        // only serialises concurrent calls of this lookup.
        synchronized (ChapterEntry.class) {
            List<ChapterEntry> list = ChapterEntry.find(ChapterEntry.class,
                    "CHAPTER_ID = ?",
                    chapterId
            );
            if (list != null && !list.isEmpty()) {
                entry = list.get(0);
            }
        }
        return entry;
    }

    /**
     * 根据漫画ID查询所有章节信息
     *
     * @param comicId 漫画的id
     * @return 章节列表
     */
    public static List<ChapterEntry> listChaptersByComic(String comicId) {
        // Sugar's find with where-args, no group-by, an order-by and no limit, so every chapter of
        // the comic comes back sorted by CHAPTER_ID.
        return ChapterEntry.find(ChapterEntry.class, "COMIC_ID=?", new String[]{comicId}, null,
                "CHAPTER_ID ASC",
                null
        );
    }

    /**
     * 根据章节ID查询保存的章节图片信息
     *
     * @param chapterId 章节的id
     * @return 图片列表
     */
    public static List<SectionBean> listSectionsByChapter(String chapterId) {
        return SugarRecord.find(SectionBean.class, "CHAPTER_ID=?", new String[]{chapterId}, null,
                "IMAGE_ID ASC",
                null
        );
    }

    /**
     * Counts a chapter's image rows with a SQL count instead of loading them, so it avoids
     * building the list that listSectionsByChapter returns.
     */
    public static long countSectionsByChapter(String chapterId) {
        return SugarRecord.count(SectionBean.class, "CHAPTER_ID=?", new String[]{chapterId});
    }

    /**
     * 查询所有保存的漫画
     *
     * @return List
     */
    public static List<ComicEntry> listAllComics() {
        return ComicEntry.listAll(ComicEntry.class);
    }


    /**
     * 查询所有保存的章节
     *
     * @return List
     */
    public static List<ChapterEntry> listAllChapters() {
        return ChapterEntry.listAll(ChapterEntry.class);
    }

    /**
     * 保存 新增或更新指定的章节
     */
    public static void saveChapter(ChapterEntry entry) {
        // A null entry is ignored; otherwise Sugar's save inserts a new row or updates the
        // existing one.
        if (entry != null) {
            entry.save();
        }
    }

    /**
     * 保存 新增或更新指定的章节
     */
    public static void saveChapterSafely(ChapterEntry entry) {
        // Runs exactly the same steps as saveChapter: null is skipped and the entry is saved.
        if (entry != null) {
            entry.save();
        }
    }

    /**
     * 删除章节
     */
    public static void deleteChapter(final ChapterEntry chapterEntry) {
        if (chapterEntry != null) {
            chapterEntry.delete();
        }
    }


    /**
     * 保存 新增或更新指定的漫画
     */
    public static void saveComic(ComicEntry entry) {
        if (entry != null) {
            entry.save();
        }
    }

    /**
     * 根据漫画ID查询漫画的基本信息
     *
     * @param comicId 漫画ID
     * @return 有对应的记录，则返回漫画记录的实体；否则返回null
     */
    public static ComicEntry findComicById(String comicId) {
        // null when there are none.
        List<ComicEntry> list = ComicEntry.find(ComicEntry.class, "COMIC_ID=?", comicId);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询所有保存的漫画
     *
     * @return List
     */
    public static List<ComicEntry> listAllComicRecords() {
        // Returns the same rows as listAllComics; both load every comic record at once.
        return ComicEntry.listAll(ComicEntry.class);
    }

    /**
     * 删除章节下面章节图片的相关数据
     *
     * @param chapterEntry 章节实例
     */
    public static void deleteSectionsOfChapter(ChapterEntry chapterEntry) {
        // chapterEntry is dereferenced before any check, so it must not be null; each matching
        // image row is then deleted with its own call rather than in one statement.
        List<SectionBean> list = SugarRecord.find(SectionBean.class, "CHAPTER_ID=?", chapterEntry.getChapterId());
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SectionBean bean = list.get(i);
                SugarRecord.delete(bean);
            }
        }
    }


    /**
     * 删除指定漫画
     */
    public static void deleteComic(ComicEntry comicEntry) {
        if (comicEntry != null) {
            comicEntry.delete();
        }
    }


}
