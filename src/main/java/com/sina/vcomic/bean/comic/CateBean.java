/*
 * Fills a serializable category record from a JSON object by reading five string fields. It
 * returns the same instance, so a parse call can be chained right after construction.
 */
package com.sina.vcomic.bean.comic;

import java.io.Serializable;

import org.json.JSONObject;

public class CateBean implements Serializable{
    public String cate_id, cate_name, cate_url;
    public String parent_id, en_name;

    /* Init comic cate */
    public CateBean parse(Object value){
        // Input that is not a JSONObject, null included, leaves every field untouched. Keys that
        // are missing become empty strings through optString.
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            cate_id = json.optString("cate_id");
            cate_name = json.optString("cate_name");
            en_name = json.optString("en_name");
            parent_id = json.optString("parent_id");
            cate_url = json.optString("cate_url");
        }
        return this;
    }
}
