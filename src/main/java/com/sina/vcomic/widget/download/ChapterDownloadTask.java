/*
 * Downloads the images of one chapter and keeps its state in the database. run asks the API for
 * the chapter's section list. handleContent then fetches each section image with the OkHttp client
 * from setClient, writes it into the chapter folder and saves progress after every image, so a
 * later run resumes at the first unsaved section. Status changes are made under one lock shared by
 * all tasks, stored through ComicDbHelper and posted to a main-thread handler that reports them to
 * DownloadManager. The paused flag, set from other threads, stops the loop before the next section
 * and blocks later progress and error updates.
 */
package com.sina.vcomic.widget.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.orm.SugarRecord;
import com.sina.vcomic.bean.comic.ChapterContentBean;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.db.SectionBean;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.widget.db.ComicDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class ChapterDownloadTask implements  Runnable{
    private final String TAG = getClass().getSimpleName();
    private ChapterEntry chapter;
    private ComicApi apiClient;
    private OkHttpClient client;
    /**
     * Read by the download loop before each section and by markPaused, error and the handler; set
     * by pause, stopSilently and the submit methods of DownloadManager.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);

    public ChapterDownloadTask(ChapterEntry chapter) {
        this.chapter = chapter;
        this.apiClient = new ComicApi(null);
    }

    /**
     * Must be set before run; DownloadManager.submitTask and submitTaskQuietly both do so.
     */
    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void setPaused(boolean flag) {
        paused.set(flag);
    }

    @Override
    public void run() {
        // Only the section list is requested here; the image downloads happen in handleContent
        // once the response is parsed.
        apiClient.loadPlay(chapter.getChapterId(), new ResultObserver(null) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleContent((ChapterContentBean) parser, response);
            }

            @Override
            protected void onError(ApiException apiException) {
                Log.i(TAG, "onError: 请求出问题了 要不重试下？");
                error();
            }

            protected void handleContent(ChapterContentBean data, BaseResponse response) {
                if (data == null)
                    return;

                if (ComicDbHelper.findChapterById(chapter.getChapterId()) == null)
                    ComicDbHelper.saveChapter(chapter);

                // Resume point: the number of sections already saved, with a negative count
                // treated as 0. Example: 4 saved sections restart the loop at index 4.
                int current = chapter.getChapterCompleteSize() > 0 ? chapter.getChapterCompleteSize() : 0;
                List<SectionBean> sections = data.sections;
                if (sections == null || sections.isEmpty()) {
                    return;
                }

                for (int i = current; i < sections.size(); i++) {
                    SectionBean section = sections.get(i);
                    String url = section.url;
                    // Checked before each section, so a pause takes effect only after the image in
                    // progress has been written and counted.
                    if (paused.get()) {
                        return;
                    }
                    Request request = new Request.Builder().url(url).build();
                    try (Response response1 = client.newCall(request).execute()) {
                        // A failed HTTP status or any exception ends the whole chapter through
                        // error(); the section is not counted, so the next run starts again from
                        // it.
                        if (!response1.isSuccessful()) {
                            error();
                            return;
                        }
                        byte[] write_buffer = new byte[2048];
                        File chapterDir =  DownloadStorage.getOrCreateDir(DownloadStorage.getComicDir(chapter.getComicId()),chapter.getChapterId());
                        InputStream respStream = response1.body().byteStream();
                        // Files are named by section index plus the URL's image extension, so
                        // retrying a section overwrites its earlier partial file.
                        File localFile = new File(chapterDir, i + "." + StringUtil.getImageExtension(section.url));
                        try (FileOutputStream fos = new FileOutputStream(localFile)) {
                            int count;
                            while ((count = respStream.read(write_buffer)) != -1) {
                                fos.write(write_buffer, 0, count);
                            }
                            fos.flush();
                            respStream.close();
                            fos.close();
                        }
                        section.localUrl = localFile.getAbsolutePath();
                    } catch (Exception e) {
                       e.printStackTrace();
                       Log.i(TAG, "onSuccess: " + e.getMessage());
                       error();
                       return;
                    }
                    SugarRecord.save(section);
                    current ++;
                    // Example: after the 3rd of 7 sections, 3 / 7 * 100 = 42.86 is truncated to
                    // 42; only the last section gives 100.
                    int progress = (int) ((float) current / sections.size() * 100);
                    chapter.setChapterCompleteSize(current);
                    chapter.setChapterTotalSize(sections.size());
                    chapter.setProgress(progress);
                    ComicDbHelper.saveChapterSafely(chapter);
                    // Status 3 follows every section but the last, 8 follows the last; finish does
                    // not check paused, so a chapter whose final image lands after a pause still
                    // ends at 8.
                    if (current >= sections.size()) finish();
                    else markPaused();
                }
            }
        });
    }

    public ChapterEntry getChapter() {
        return chapter;
    }

    /**
     * Built on the main looper, so the DownloadManager callbacks run on the main thread whichever
     * thread sent the message; each message's what is the status code just stored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 8: //章节下载完成
                    DownloadManager.getInstance().updateComicProgress(chapter.getComicId());
                    DownloadManager.getInstance().notifyChapterFinished(chapter);
                    break;
                case 5:
                    DownloadManager.getInstance().notifyChapterError(chapter);
                    break;
                case 3:
                    if (!paused.get()) {
                        DownloadManager.getInstance().notifyChapterProgress(chapter);
                    }
                    break;

                case 6:
                    DownloadManager.getInstance().notifyChapterStatus(chapter,0);
                    break;

                case 1:
                    if (!paused.get()) {
                        DownloadManager.getInstance().notifyChapterAdded(chapter);
                    }
                    break;
                case 4:
                    DownloadManager.getInstance().notifyChapterPaused(chapter);
                    break;
                case 2:
                    if (!paused.get()) {
                        DownloadManager.getInstance().notifyChapterStarted(chapter);
                    }
                    break;

            }
        }
    };


    /**
     * Every status method locks the class object, which all tasks share, so a pause cannot
     * interleave with a markPaused or error from the download loop; because paused is set first,
     * those later calls see it and leave status 5 in place.
     */
    void pause() {
        synchronized (ChapterDownloadTask.class) {
            // 判断是否下载完成，如果下载完成不再暂停
            if (chapter.getProgress() == 100) {
                chapter.setTaskStatus(8);
                mHandler.sendEmptyMessage(8);
                ComicDbHelper.saveChapterSafely(chapter);
            } else {
                setPaused(true);
                chapter.setTaskStatus(5);
                ComicDbHelper.saveChapterSafely(chapter);
                mHandler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Same flag and status as pause, but nothing is saved or reported; DownloadManager.cancelTask
     * relies on this.
     */
    void stopSilently() {
        synchronized (ChapterDownloadTask.class) {
            setPaused(true);
            chapter.setTaskStatus(5);
        }
    }


    void markWaiting() {
        chapter.setTaskStatus(1);
        ComicDbHelper.saveChapterSafely(chapter);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Status 1 in memory only; submitTaskQuietly uses it so that queuing many chapters saves and
     * reports nothing per chapter.
     */
    void markWaitingQuietly() {
        chapter.setTaskStatus(1);
    }

    void finish() {
        synchronized (ChapterDownloadTask.class) {
            chapter.setTaskStatus(8);
            ComicDbHelper.saveChapterSafely(chapter);
            mHandler.sendEmptyMessage(8);
        }
    }


    void markPaused() {
        synchronized (ChapterDownloadTask.class) {
            if (!paused.get()) {
                chapter.setTaskStatus(3);
                ComicDbHelper.saveChapterSafely(chapter);
                mHandler.sendEmptyMessage(3);
            }
        }
    }

    void error() {
        synchronized (ChapterDownloadTask.class) {
            if (!paused.get()) {
                chapter.setTaskStatus(6);
                ComicDbHelper.saveChapterSafely(chapter);
                mHandler.sendEmptyMessage(6);
            }
        }
    }
}
