/*
 * Parses one chapter's reading payload. The pay status is parsed first so the chapter can compute
 * its pay and lock flags from it. Each page object then becomes a section tagged with its index
 * and the chapter id. A missing user_comic_pay_status, chapter, json_content or page key makes
 * getJSONObject or getJSONArray throw JSONException.
 */
package com.sina.vcomic.bean.comic;

import com.sina.vcomic.db.SectionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class ChapterContentBean implements Parser {

    public PayStatus mPayStatus;
    public ChapterBean chapter;
    public List<SectionBean> sections;

    public ChapterContentBean(){
        sections = new ArrayList<SectionBean>();
    }

    @Override
    public Object parse(Object value, Object[] args) throws Exception {
        return fromJson(value, args);
    }

    public ChapterContentBean fromJson(Object value, Object... args) throws Exception {
        JSONObject jsonObject = (JSONObject) value;

        JSONObject jsonPayStatus = jsonObject.getJSONObject( "user_comic_pay_status" );
        mPayStatus = new PayStatus().parse(jsonPayStatus);

        JSONObject jsonChapter = jsonObject.getJSONObject( "chapter" );
        // Passing null as the comic id keeps whatever comic_id the chapter JSON carries.
        chapter = new ChapterBean().parse( jsonChapter, null, mPayStatus );

        JSONObject jsonContent = jsonObject.getJSONObject( "json_content" );
        JSONArray jsonArray = jsonContent.getJSONArray( "page" );

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i ++){
                // The index i records page order; for example, the third page becomes section 2.
                // Each section also carries the chapter id so it can be linked back to its
                // chapter.
                SectionBean section = new SectionBean().parse(i, chapter.chapter_id, jsonArray.getJSONObject(i));
                sections.add(section);
            }
        }

        return this;
    }

}
