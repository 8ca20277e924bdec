/*
 * Parses a clickable link entry, with its click type, URL, title and object id, from a JSON
 * object. The Parser entry point delegates to fromJson.
 */
package com.sina.vcomic.bean.listing;

import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class LinkBean implements Parser {
    public String clickType;
    public String linkUrl;
    public String title;
    public String object_id;

    @Override
    public Object parse(Object value, Object[] args) throws Exception {
        return fromJson(value, args);
    }

    public LinkBean fromJson(Object value, Object... args) throws Exception{
        // Input that is not an object returns the bean unchanged, and missing keys become empty
        // strings.
        if (value instanceof JSONObject){
            JSONObject json = (JSONObject) value;
            clickType = json.optString("click_type");
            linkUrl = json.optString("link_url");
            title = json.optString("title");
            object_id = json.optString("object_id");
        }
        return this;
    }
}
