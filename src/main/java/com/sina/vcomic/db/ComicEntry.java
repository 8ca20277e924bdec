/*
 * Sugar ORM record for one comic in the download list, keyed by a unique COMIC_ID column, with a
 * task status and complete and total sizes. Names are stored HTML-decoded. The two selection flags
 * are marked @Ignore, so they are kept out of the table and live only on the object.
 */
package com.sina.vcomic.db;

import android.text.Html;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class ComicEntry extends SugarRecord implements Serializable{

    @Ignore
    private boolean isSelect;

    @Ignore
    private boolean isShowSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isShowSelect() {
        return isShowSelect;
    }

    public void setShowSelect(boolean isShowSelect) {
        this.isShowSelect = isShowSelect;
    }

    public ComicEntry(){
    }

    /**
     * Decodes HTML entities in the name, so "A &amp; B" becomes "A & B". A null or empty name
     * leaves comicName null.
     */
    public ComicEntry(String comicId,String name,String comicCover){
        setComicId(comicId);
        if(!TextUtils.isEmpty(name)){
            this.comicName = Html.fromHtml(name).toString();
        }
        setComicCover(comicCover);
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    private int taskStatus;

    public int getCompleteSize(){
        return completeSize;
    }
    public void setCompleteSize(int completeSize){
        this.completeSize = completeSize;
    }
    private int completeSize;


    public int getTotalSize(){
        return totalSize;
    }
    public void setTotalSize(int totalSize){
        this.totalSize = totalSize;
    }
    private int totalSize;


    /**
     * unique = true makes COMIC_ID a unique column, so there is at most one row per comic id.
     */
    @Column(name = "COMIC_ID", unique = true)
    private String comicId;

    public String getComicId(){
        return comicId;
    }

    public void setComicId(String comicId){
        this.comicId = comicId;
    }


    public String getComicName(){
        return comicName;
    }

    /**
     * Applies the same decoding as the constructor. An empty or null argument is ignored, so this
     * setter cannot clear a name that is already set.
     */
    public void setComicName(String name) {
        if(!TextUtils.isEmpty(name)){
            this.comicName = Html.fromHtml(name).toString();
        }
    }

    private String comicName;

    public String getComicCover(){
        return comicCover;
    }

    public void setComicCover(String comicCover){
        this.comicCover = comicCover;
    }

    private String comicCover;
}
