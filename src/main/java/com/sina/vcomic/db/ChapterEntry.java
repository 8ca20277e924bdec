/*
 * Persisted record of one downloaded comic chapter, stored through Sugar ORM. It holds the
 * chapter's ids, name, section counts, task status, progress and creation time. isFinish checks
 * completion against the section count that ComicDbHelper reports for the chapter. getChapter
 * turns the record back into a ChapterBean flagged as downloaded.
 */
package com.sina.vcomic.db;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.widget.db.ComicDbHelper;

import java.io.Serializable;

public class ChapterEntry extends SugarRecord implements Serializable{

    public String getComicId(){
        return comicId;
    }

    public void setComicId(String comicId){
        this.comicId = comicId;
    }

    private String comicId;


    public String getChapterId(){
        return chapterId;
    }

    public void setChapterId(String chapterId){
        this.chapterId = chapterId;
    }

    @Unique
    private String chapterId;

    public String getChapterName(){
        return chapterName;
    }

    public void setChapterName(String chapterName){
        this.chapterName = chapterName;
    }

    private String chapterName;

    public int getChapterCompleteSize(){
        return chapterCompleteSize;
    }

    public void setChapterCompleteSize(int chapterCompleteSize){
        this.chapterCompleteSize = chapterCompleteSize;
    }

    private int chapterCompleteSize;

    public int getChapterTotalSize(){
        return chapterTotalSize;
    }

    public void setChapterTotalSize(int chapterTotalSize){
        this.chapterTotalSize = chapterTotalSize;
    }

    private int chapterTotalSize;

    public int getTaskStatus(){
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus){
        this.taskStatus = taskStatus;
    }

    private int taskStatus;

    public int getProgress(){
        return progress;
    }

    public void setProgress(int progress){
        this.progress = progress;
    }

    private int progress;

    public long getChapterCreateTime() {
        return chapterCreateTime;
    }

    public void setChapterCreateTime(long chapterCreateTime) {
        this.chapterCreateTime = chapterCreateTime;
    }

    private long chapterCreateTime;

    // finished when the task status is 8 and all sections of the chapter are stored
    public boolean isFinish(){
        // The && short-circuits, so ComicDbHelper.countSectionsByChapter runs only when the status
        // matches. For example, status 8 with 20 counted sections and chapterTotalSize 20 gives
        // true; with 19 counted it gives false.
        return taskStatus== 8 && ComicDbHelper.countSectionsByChapter(chapterId)==chapterTotalSize;
    }

    /**
     * Copies the stored fields into a new ChapterBean, using chapterTotalSize as image_num. It
     * always sets isDownloaded and isAddToDownload to true.
     */
    public ChapterBean getChapter(){
        ChapterBean chapter=new ChapterBean();
        chapter.image_num=chapterTotalSize;
        chapter.comic_id=comicId;
        chapter.chapter_id=chapterId;
        chapter.chapter_name=chapterName;
        chapter.create_time=chapterCreateTime;
        chapter.isDownloaded=true;
        chapter.isAddToDownload=true;
        return chapter;
    }

}
