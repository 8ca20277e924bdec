/*
 * Runs chapter downloads one at a time and keeps the comic and chapter records in the database in
 * step with them. init must be called first: it creates the shared OkHttp client, a single-thread
 * executor whose pending queue is kept as queue, the tasks map keyed by chapter id and both
 * listener lists, all null before. addComicChapters registers chapters, getTask turns them into
 * ChapterDownloadTask objects and the submit methods hand those to the executor; pause, cancel and
 * delete take pending tasks back out of queue. Each finished chapter leads to updateComicProgress,
 * which recounts the comic and reports to the comic listeners.
 */
package com.sina.vcomic.widget.download;

import android.support.annotation.NonNull;

import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ComicBean;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.db.ComicEntry;
import com.sina.vcomic.widget.db.ComicDbHelper;
import com.sina.vcomic.widget.listener.ChapterActionListener;
import com.sina.vcomic.widget.listener.ComicActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    private OkHttpClient httpClient;
    private ThreadPoolExecutor executor;
    private LinkedBlockingQueue<Runnable> queue;
    public Map<String, ChapterDownloadTask> tasks;

    private List<ComicActionListener> comicListeners;

    private List<ChapterActionListener> chapterListeners;

    private final String TAG = getClass().getSimpleName();

    private DownloadManager(){
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice; each remove call
     * drops only one copy.
     */
    public void addComicListener(ComicActionListener listener) {
        comicListeners.add(listener);
    }

    public void removeComicListener(ComicActionListener listener) {
        if (comicListeners.contains(listener))
            comicListeners.remove(listener);
    }

    public void addChapterListener(ChapterActionListener listener) {
        chapterListeners.add(listener);
    }

    public void removeChapterListener(ChapterActionListener listener) {
        if (chapterListeners.contains(listener))
            chapterListeners.remove(listener);
    }

    public static DownloadManager getInstance(){
        return instance;
    }

    public void init() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(60 , TimeUnit.SECONDS)
                .writeTimeout(60 , TimeUnit.SECONDS)
                .build();

        // One core and one maximum thread with an unbounded queue: only one chapter downloads at a
        // time and the rest wait in submission order.
        executor = new ThreadPoolExecutor(1, 1,
                50L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        // This is the executor's own work queue, so removing a task from it keeps that task from
        // ever starting.
        queue = (LinkedBlockingQueue<Runnable>) executor.getQueue();
        tasks = new HashMap<>();

        comicListeners = new ArrayList<>();
        chapterListeners = new ArrayList<>();
    }

    /**
     * Returns stored states to rest after a restart. Comics are reset only when nothing is
     * pending: each comic not at 8 becomes 5. Each chapter then gets 8 if its progress is 100 and
     * 5 otherwise, saved only when the status changes.
     */
    public void restoreTasks() {
        if (queue.size() == 0) {
            List<ComicEntry> comics = ComicDbHelper.listAllComicRecords();
            if (comics == null || comics.size() == 0)
                return;

            for (ComicEntry comic : comics) {
                if (comic.getTaskStatus() != 8) {
                    comic.setTaskStatus(5);
                    ComicDbHelper.saveComic(comic);
                }
            }
        }

        List<ChapterEntry> chapters = ComicDbHelper.listAllChapters();
        if (chapters == null || chapters.size() == 0)
            return;

        for (ChapterEntry chapter : chapters) {
            int progress = chapter.getProgress();
            if (progress < 100) {
                if (chapter.getTaskStatus() != 5) {
                    chapter.setTaskStatus(5);
                    ComicDbHelper.saveChapterSafely(chapter);
                }
            }
            if (progress == 100) {
                if (chapter.getTaskStatus() != 8) {
                    chapter.setTaskStatus(8);
                    ComicDbHelper.saveChapterSafely(chapter);
                }
            }
        }
    }

    /**
     * Stores each chapter not yet in the database with status 1 and raises the comic's total by
     * the number added. Example: a stored comic with total 10, given 3 chapters of which one is
     * already stored, ends with total 12; a new comic counts from 0.
     */
    public void addComicChapters(ComicBean comic, List<ChapterBean> chapters) {
        ComicEntry comicEntry = ComicDbHelper.findComicById(comic.comic_id);
        int total = 0;
        if(comicEntry == null)
            comicEntry = new ComicEntry(comic.comic_id, comic.comic_name, comic.cover);
        else
            total = comicEntry.getTotalSize();

        for (int i=0; i<chapters.size(); i++) {
            ChapterBean chapter = chapters.get(i);
            if (ComicDbHelper.findChapterById(chapter.chapter_id) == null) {
                ChapterEntry chapterEntry = new ChapterEntry();
                chapterEntry.setComicId(comic.comic_id);
                chapterEntry.setChapterId(chapter.chapter_id);
                chapterEntry.setChapterName(chapter.chapter_name);
                chapterEntry.setChapterCreateTime(chapter.create_time);
                chapterEntry.setTaskStatus(1);
                ComicDbHelper.saveChapter(chapterEntry);
                total++;
            }
        }
        comicEntry.setTotalSize(total);
        ComicDbHelper.saveComic(comicEntry);
    }

    public void startComic(String comicId) {
        startComicChapters(comicId);
    }

    public void startComicChapters(String comicId) {
        List<ChapterEntry> chapters = ComicDbHelper.listChaptersByComic(comicId);
        for (int i=0; i < chapters.size(); i++) {
            // submitTaskQuietly skips chapters at 3 or 8 and stores nothing per chapter; the comic
            // is then set to 3 and reported once.
            submitTaskQuietly(getTask(chapters.get(i).getChapterId()));
        }
        notifyComicPaused(comicId);
        markComicPaused(comicId);
    }

    public void markComicPaused(String comicId) {
        ComicEntry comicEntry = ComicDbHelper.findComicById(comicId);
        if(comicEntry != null){
            comicEntry.setTaskStatus(3);
            ComicDbHelper.saveComic(comicEntry);
        }

        if (!comicListeners.isEmpty() && comicEntry != null) {
            for (ComicActionListener listener : comicListeners) {
                if (listener != null)
                    listener.onComicAdded(comicEntry);
            }
        }
    }

    public void cancelComic(String comicId) {
        cancelChapters(ComicDbHelper.listChaptersByComic(comicId));
        markComicDownloading(comicId);
    }

    public void markComicDownloading(String comicId) {
        ComicEntry comicEntry = ComicDbHelper.findComicById(comicId);
        if(comicEntry != null){
            comicEntry.setTaskStatus(5);
            ComicDbHelper.saveComic(comicEntry);
        }

        if (!comicListeners.isEmpty() && comicEntry != null) {
            for (ComicActionListener listener : comicListeners) {
                if (listener != null)
                    listener.onComicUpdated(comicEntry);
            }
        }
    }

    /**
     * Each comic left at 3 has its chapters cancelled and is moved to 5.
     */
    public void restoreStoppedComics() {
        List<ComicEntry> comics = ComicDbHelper.listAllComicRecords();
        if (comics != null && comics.size() > 0) {
            for (int i=0; i<comics.size(); i++) {
                ComicEntry comic = comics.get(i);
                String comicId = comic.getComicId();
                if (comic.getTaskStatus() == 3)
                    cancelComic(comicId);
            }
        }
    }

    /**
     * Chapters at 3 or 8 are not resubmitted. queue.contains sees only tasks still waiting, so a
     * pending task is not queued a second time, though it is still unpaused and given the client.
     */
    public void submitTask(ChapterDownloadTask task) {
        ChapterEntry chapter = task.getChapter();
        if (chapter == null) return;

        if (chapter.getTaskStatus() == 3 || chapter.getTaskStatus() == 8) return;

        task.setClient(this.httpClient);
        task.setPaused(false);
        tasks.put(chapter.getChapterId(), task);
        if (!queue.contains(task)){
            // The task waits when another one is running or queued ahead of it. It is marked
            // before it is handed over, so the running status set on start is not overwritten.
            if (executor.getActiveCount() > 0 || !queue.isEmpty()){
                task.markWaiting();
            }
            executor.execute(task);
        }
    }

    public void submitTaskQuietly(ChapterDownloadTask task) {
        ChapterEntry chapter = task.getChapter();
        if (chapter == null) return;

        if (chapter.getTaskStatus() == 3 || chapter.getTaskStatus() == 8) return;

        task.setClient(this.httpClient);
        task.setPaused(false);
        tasks.put(chapter.getChapterId(), task);
        if (!queue.contains(task)){
            if (executor.getActiveCount() > 0 || !queue.isEmpty()){
                task.markWaitingQuietly();
            }
            executor.execute(task);
        }
    }

    /**
     * Returns the cached task or builds one from the stored chapter; returns null when the chapter
     * id is neither cached nor stored.
     */
    public ChapterDownloadTask getTask(String chapterId) {
        ChapterDownloadTask task = tasks.get(chapterId);
        if (task == null) {
            ChapterEntry chapterEntry = ComicDbHelper.findChapterById(chapterId);
            if (chapterEntry!= null){
                task = new ChapterDownloadTask(chapterEntry);
                // 已完成的章节不放入任务表
                if (chapterEntry.getTaskStatus() != 8)
                    tasks.put(chapterEntry.getChapterId(), task);
            }
        }
        return task;
    }

    public int getComicStatus(String comicId) {
        ComicEntry comic = ComicDbHelper.findComicById(comicId);
        // A comic with no record is reported as 5.
        return comic != null ? comic.getTaskStatus() : 5;
    }

    /**
     * True as soon as any stored comic is at 3.
     */
    public boolean hasPausedComic() {
        List<ComicEntry> comics = ComicDbHelper.listAllComicRecords();
        if (comics != null && comics.size() > 0) {
            for (int i=0; i<comics.size(); i++) {
                ComicEntry comic = comics.get(i);
                if (comic != null && comic.getTaskStatus() == 3)
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Removing the task from the queue first keeps a waiting task from starting; pause then stops
     * a running loop before its next section, or sets 8 if progress is already 100.
     */
    public void pauseTask(ChapterDownloadTask task) {
        if (queue.contains(task)) {
            queue.remove(task);
        }
        task.pause();
    }

    /**
     * Same as pauseTask, but stopSilently stores and reports nothing, leaving that to the caller.
     */
    public void cancelTask(final ChapterDownloadTask task) {
        if (queue.contains(task)) {
            queue.remove(task);
        }
        task.stopSilently();
    }

    public void restartTask(@NonNull ChapterDownloadTask task) {
        submitTask(task);
    }

    /**
     * All chapters are expected to belong to one comic, because the single cancel notification
     * uses the comic id of the first.
     */
    public void cancelChapters(List<ChapterEntry> chapters) {
        if (chapters == null || chapters.size() <= 0)
            return;

        for (int i=0; i<chapters.size(); i++) {
            ChapterEntry chapter = chapters.get(i);
            ChapterDownloadTask task = getTask(chapter.getChapterId());
            cancelTask(task);
        }

        notifyComicCancelled(chapters.get(0).getComicId());
    }

    public void deleteChapters(List<ChapterEntry> chapters) {
        if (chapters == null || chapters.size() <= 0)
            return;

        for (int i=0; i<chapters.size(); i++) {
            ChapterEntry chapter = chapters.get(i);
            ComicDbHelper.deleteSectionsOfChapter(chapter);
            ComicDbHelper.deleteChapter(chapter);
            DownloadStorage.deleteChapterFiles(chapter);
            // The chapter record is already deleted here, so getTask finds only a task already in
            // the tasks map; otherwise it returns null and nothing is taken out of the queue or
            // executor.
            ChapterDownloadTask task = getTask(chapter.getChapterId());
            if (queue.contains(task))
                queue.remove(task);
            tasks.remove(chapter.getChapterId());
            executor.remove(task);
        }
    }

    /**
     * The comic record is deleted first; its chapters are still listed by comic id afterwards and
     * removed with their sections and files.
     */
    public void removeComic(String comicId) {
        ComicEntry comic = ComicDbHelper.findComicById(comicId);
        ComicDbHelper.deleteComic(comic);

        List<ChapterEntry> chapters = ComicDbHelper.listChaptersByComic(comicId);
        deleteChapters(chapters);
    }

    public void refreshComic(String comicId) {
        updateComicProgress(comicId);
    }

    /**
     * A chapter counts as complete only when its saved section count is above 0 and equals its
     * total. Example: chapters at 10/10, 4/10 and 0/0 give 1 complete out of 3. The comic total is
     * reset to the chapter count, and listeners get onComicAdded on every call.
     */
    public void updateComicProgress(String comicId) {
        List<ChapterEntry> chapters = ComicDbHelper.listChaptersByComic(comicId);
        if(chapters != null && chapters.size() > 0) {
            int completeChapters = 0;
            for (int i=0; i<chapters.size(); i++) {
                ChapterEntry chapter = chapters.get(i);
                if (chapter.getChapterCompleteSize() > 0) {
                    if(chapter.getChapterCompleteSize() ==  chapter.getChapterTotalSize())
                        completeChapters++;
                }
            }

            ComicEntry comicEntry = ComicDbHelper.findComicById(comicId);
            if(comicEntry != null){
                comicEntry.setCompleteSize(completeChapters);
                comicEntry.setTotalSize(chapters.size());
                ComicDbHelper.saveComic(comicEntry);
                if (!comicListeners.isEmpty()) {
                    for (ComicActionListener listener : comicListeners) {
                        if (listener != null)
                            listener.onComicAdded(comicEntry);
                    }

                }
                // Example: 5 of 5 chapters complete sets the comic to 8 and fires onComicRemoved
                // after onComicAdded. A comic with zero chapters never reaches this point.
                if (completeChapters == chapters.size() && completeChapters > 0) {
                    comicEntry.setTaskStatus(8);
                    ComicDbHelper.saveComic(comicEntry);

                    if (!comicListeners.isEmpty()) {
                        for (ComicActionListener listener : comicListeners) {
                            if (listener != null)
                                listener.onComicRemoved(comicEntry);
                        }

                    }
                }
            }
        }else {
            // With no chapters left, the comic record is deleted if present, and onComicDeleted is
            // sent either way.
            ComicEntry comicEntry = ComicDbHelper.findComicById(comicId);
            if(comicEntry != null){
                comicEntry.delete();
            }
            if (!comicListeners.isEmpty()) {
                for (ComicActionListener listener : comicListeners) {
                    if (listener != null)
                        listener.onComicDeleted(comicId);
                }

            }
        }
    }

    /**
     * Each notify method calls every non-null chapter listener synchronously on the caller's
     * thread: the task handler calls the chapter ones on the main thread, while notifyComicPaused
     * and notifyComicCancelled run on whatever thread calls startComicChapters or cancelChapters.
     */
    public void notifyChapterAdded(ChapterEntry chapter) {
        for (ChapterActionListener listener : chapterListeners) {
            if (listener != null)
                listener.onChapterAdded(chapter);
        }
    }

    public void notifyComicPaused(String comicId) {
        for (ChapterActionListener listener : chapterListeners) {
            if (listener != null)
                listener.onChapterDownloaded(comicId);
        }
    }

    public void notifyChapterStarted(ChapterEntry chapter) {
        for (ChapterActionListener listener : chapterListeners) {
            if (listener != null)
                listener.onChapterUpdated(chapter);
        }
    }

    public void notifyChapterProgress(ChapterEntry chapter) {
        for (ChapterActionListener listener : chapterListeners) {
            if (listener != null)
                listener.onChapterRemoved(chapter);
        }
    }

    public void notifyChapterError(ChapterEntry chapter) {
        for (ChapterActionListener listener : chapterListeners) {
            if (listener != null)
                listener.onChapterRead(chapter);
        }
    }

    public void notifyComicCancelled(String comicId) {
        for (ChapterActionListener listener : chapterListeners) {
            if (listener != null)
                listener.onChapterDeleted(comicId);
        }
    }

    public void notifyChapterPaused(ChapterEntry chapter) {
        for (ChapterActionListener listener : chapterListeners) {
            if (listener != null)
                listener.onChapterFailed(chapter);
        }
    }

    public void notifyChapterFinished(ChapterEntry chapter) {
        for (ChapterActionListener listener : chapterListeners) {
            if (listener != null)
                listener.onChapterSelected(chapter);
        }
    }

    public void notifyChapterStatus(ChapterEntry chapter,int status) {
        for (ChapterActionListener listener : chapterListeners) {
            if (listener != null)
                listener.onChapterClick(chapter,status);
        }
    }
}
