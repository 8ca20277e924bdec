/*
 * Sugar ORM record for a favorited comic, filled from a server JSON object by parse. parse also
 * reads the nested new_chapter object through parseChapter. Besides the comic and chapter strings,
 * it carries three boolean flags with accessors, isSelect, isShowSelect and isShowUpdate, which
 * parse never touches.
 */
package com.sina.vcomic.db;

import android.text.Html;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.sina.vcomic.util.ImageUrlUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A comic in favorites together with brief chapter info
 */

public class FavListBean extends SugarRecord implements Serializable {

    public String comic_id;

    public String last_chapter_id;

    public String name;

    public String sina_nickname;

    public String sina_user_id;

    public String cover;

    /**
     * chapter_num is kept as the raw string from the JSON; no numeric parsing is done.
     */
    public String chapter_num;

    public String chapter_id;

    /**
     * Starts as "" rather than null, so chapter_name stays an empty string when the JSON has no
     * new_chapter object.
     */
    public String chapter_name="";

    public long create_time;

    public long update_time;

    public String upload_type;

    public String copyright_audit;

    private boolean isSelect;

    private boolean isShowSelect;

    public boolean isShowUpdate() {
        return isShowUpdate;
    }

    public void setShowUpdate(boolean isShowUpdate) {
        this.isShowUpdate = isShowUpdate;
    }

    private boolean isShowUpdate;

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

    public FavListBean() {

    }

    /**
     * Anything that is not a JSONObject, including null, returns this unchanged. Missing string
     * keys become "" through optString, and a missing update_time becomes 0.
     */
    public FavListBean parse(Object json)  {
        if(null == json || !(json instanceof JSONObject)) {
            return this;
        }
        JSONObject object = (JSONObject) json;
        this.chapter_num = object.optString("chapter_num");
        this.comic_id    = object.optString("comic_id");
        this.copyright_audit = object.optString("copyright_audit");
        // The cover URL passes through ImageUrlUtil.buildSizedImageUrl with the "_b" suffix rather
        // than being stored as received.
        this.cover       = ImageUrlUtil.buildSizedImageUrl(object.optString("cover"), "_b");
        this.last_chapter_id = object.optString("last_chapter_id");
        this.name        = object.optString("name");
        // Decodes HTML entities only when the name is non-empty; an empty string is kept as it is.
        this.name = !TextUtils.isEmpty(name) ? Html.fromHtml(name).toString() : name;
        this.sina_nickname = object.optString("sina_nickname");
        this.sina_user_id  = object.optString("sina_user_id");
        this.update_time   = object.optLong("update_time");
        this.upload_type   = object.optString("upload_type");

        // opt returns null when new_chapter is absent. parseChapter then leaves chapter_id,
        // chapter_name and create_time at their prior values.
        Object newChapterObj = object.opt("new_chapter");
        parseChapter(newChapterObj);

        return this;
    }

    private void parseChapter(Object json) {
        if(json == null || !(json instanceof JSONObject)) {
            return;
        }
        JSONObject object = (JSONObject) json;
        this.chapter_id = object.optString("chapter_id");
        this.chapter_name = object.optString("chapter_name");
        this.create_time = object.optLong("create_time");
    }

    @Override
    public String toString() {
        return "FavListBean{" +
                ", comic_id='" + comic_id + '\'' +
                ", last_chapter_id='" + last_chapter_id + '\'' +
                ", isShowUpdate=" + isShowUpdate +
                '}';
    }
}
