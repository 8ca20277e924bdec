/*
 * Persists one page image of a chapter as a Sugar @Table entity built on ComicPage, with its own
 * id field. parse fills it from a page JSON object. newInstance builds a section with fixed
 * default values for a chapter.
 */
package com.sina.vcomic.db;

import com.orm.dsl.Table;
import com.sina.app.comicreader.comic.messages.ComicPage;
import com.sina.vcomic.util.ImageUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Table
public class SectionBean extends ComicPage {

    private Long id = null;

    /**
     * json must be a JSONObject, or the cast throws ClassCastException. A missing image_id or
     * mobileImgUrl throws JSONException through getString, while missing size keys become 0. The
     * URL passes through ImageUrlUtil.appendImageVersion.
     */
    public SectionBean parse (int position, String chapter_id,Object json) throws JSONException{
        JSONObject object=(JSONObject)json;
        this.position = position;
        this.image_id = object.getString("image_id");
        this.chapter_id=chapter_id;
        this.url = ImageUrlUtil.appendImageVersion(object.getString("mobileImgUrl"));
        this.width = object.optInt("mobileImgWidth");
        this.height = object.optInt("mobileImgHeight");
        this.originalWidth = object.optInt("newImgWidth");
        this.originalHeight = object.optInt("newImgHeight");
        return this;
    }


    /**
     * Sets image_id to "-1", url to the literal string "null", position to 0 and all four sizes to
     * 1.
     */
    public static SectionBean newInstance(String chapter_id){
        SectionBean sectionBean = new SectionBean();
        sectionBean.image_id = "-1";
        sectionBean.url = "null";
        sectionBean.width = 1;
        sectionBean.height = 1;
        sectionBean.originalWidth = 1;
        sectionBean.originalHeight = 1;
        sectionBean.position = 0;
        sectionBean.chapter_id=chapter_id;
        return sectionBean;
    }
}
