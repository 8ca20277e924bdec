/*
 * Parses one comic entry of a listing into numeric ids, a click count, a sized cover URL and a
 * single tag string. The tag field may arrive as an array, whose items are joined with a space,
 * backslash, space separator. It may also arrive as an object, whose tag_name is used.
 */
package com.sina.vcomic.bean.listing;

import com.sina.vcomic.util.ImageUrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicSummaryBean {
    public long comicId;
    public long sinaUserId;
    public String cover;
    public String name;
    public String sina_nickname;
    public int clickNum;
    public String tagNames;

    public ComicSummaryBean fromJson(Object value){
        // Null or non-object input returns the bean with its default values.
        if (value == null){
            return this;
        }
        if (value instanceof  JSONObject){
            JSONObject json = (JSONObject) value;
            clickNum = json.optInt("click_num");
            // optLong yields 0 for a missing or non-numeric id.
            comicId = json.optLong("comic_id");
            cover = ImageUrlUtil.buildSizedImageUrl(json.optString("cover"), "_b");
            name = json.optString("name");
            sina_nickname = json.optString("sina_nickname");
            sinaUserId = json.optLong("sina_user_id");
            parseTags(json.opt("tag_name"));
        }
        return this;
    }

    private void parseTags(Object obj){
        if (obj != null){
            // For example, the array of a and b becomes "a \ b", and an empty array gives an empty
            // string. A value of any other type leaves tagNames null.
            if (obj instanceof JSONArray){
                JSONArray array = (JSONArray) obj;
                StringBuilder tagBuilder = new StringBuilder();
                for (int i = 0; i < array.length(); i ++) {
                    tagBuilder.append(array.optString(i));
                    if (i != array.length() - 1) {
                        tagBuilder.append(" \\ ");
                    }
                }
                tagNames = tagBuilder.toString();
                tagBuilder.delete(0, tagBuilder.length());
            }else if (obj instanceof JSONObject){
                tagNames = ((JSONObject)obj).optString("tag_name");
            }
        }
    }
}
