/*
 * Reads chapter_id, chapter_name and create_time from one chapter object and returns the name. A
 * null object returns null, since chapter_name is then never set.
 */
package com.sina.vcomic.bean.f;

import org.json.JSONObject;

/**
 * 购买记录中的章节信息。
 */
public class ChapterBean2 {
    
    public long chapterId;
    public String chapter_name;
    public long create_time;

    public String parseChapter(JSONObject obj){
        if(obj!=null){
            chapterId=obj.optLong("chapter_id");
            chapter_name=obj.optString("chapter_name");
            create_time=obj.optLong("create_time");
        }
        return chapter_name;
    }
}
