/*
 * Sugar ORM record of where a comic was last read: chapter id, chapter name and page, with one row
 * per unique COMIC_ID. Rows are built by the constructor, by parse from server JSON, or by the
 * static save helper. findWithComicId looks them up by comic id.
 */
package com.sina.vcomic.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Reading history and reading position of a comic
 */

public class HistoryBean extends SugarRecord implements Serializable {

    @Column(name = "COMIC_ID", unique = true)
    public String comic_id;

    @Column(name = "CHAPTER_ID")
    public String chapter_id;

    public String chapter_name;

    public int current_page;

    public HistoryBean() {
    }

    public HistoryBean(String comic_id , String chapter_id , String chapter_name, int current_page) {
        this.comic_id = comic_id;
        this.chapter_id = chapter_id;
        this.chapter_name = chapter_name;
        this.current_page = current_page;
    }

    /**
     * Only a JSONObject fills fields. comic_id comes from the argument, not the JSON, and
     * chapter_name is not read, so it keeps its previous value.
     */
    public HistoryBean parse(Object json,String comic_id) {
        if ( json instanceof JSONObject) {
            JSONObject obj = (JSONObject) json;
            this.comic_id = comic_id;
            this.chapter_id = obj.optString("chapter_id");
            this.current_page = obj.optInt("current_page");
        }
        return this;
    }

    /**
     * Builds a fresh instance without chapter_name and persists it through the inherited instance
     * save().
     */
    public static void save(String comic_id, String chapter_id, int current_page) {
        HistoryBean historyBean = new HistoryBean();
        historyBean.comic_id = comic_id;
        historyBean.chapter_id = chapter_id;
        historyBean.current_page = current_page;
        historyBean.save();
    }

    /**
     * Returns null when no row matches.
     */
    public static HistoryBean findWithComicId(String comicId){
        // Matches on the COMIC_ID column named in the @Column annotation and uses only the first
        // row returned.
        List<HistoryBean> beans = find(HistoryBean.class, "COMIC_ID=?", comicId);
        return beans != null && !beans.isEmpty() ? beans.get(0): null;
    }
}
