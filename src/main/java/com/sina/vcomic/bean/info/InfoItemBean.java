/*
 * Models one news item, taking its text, retweet and author fields, image list and like count from
 * a JSON object. parse must run before parseZan, because parseZan looks up the news_id that parse
 * stored to decide isFav from a separate like map.
 */
package com.sina.vcomic.bean.info;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoItemBean implements Serializable {

    public String comment_num;
    public String content;
    public String create_time;
    public String news_id;
    public String news_status;
    public String news_title;
    public String retweeted_content;
    public String retweeted_user_id;
    public String retweeted_user_name;
    public String retweeted_user_profile;
    public String retweeted_weibo_id;
    public String update_time;
    public String weibo_id;
    public String weibo_user_id;
    public String weibo_user_name;
    public String weibo_user_profile;
    /**
     * Image entries are stored as strings in array order; the list only grows, so parse should run
     * once per instance.
     */
    public List<String> imgSList = new ArrayList<>();
    public int zan_numInt;
    public boolean isFav;

    public void parse(JSONObject obj) {
        if (obj != null) {
            comment_num = obj.optString("comment_num");
            content = obj.optString("content");
            create_time = obj.optString("create_time");
            news_id = obj.optString("news_id");
            news_status = obj.optString("news_status");
            news_title = obj.optString("news_title");
            retweeted_content = obj.optString("retweeted_content");
            retweeted_user_id = obj.optString("retweeted_user_id");
            retweeted_user_name = obj.optString("retweeted_user_name");
            retweeted_user_profile = obj.optString("retweeted_user_profile");
            retweeted_weibo_id = obj.optString("retweeted_weibo_id");
            update_time = obj.optString("update_time");
            weibo_id = obj.optString("weibo_id");
            weibo_user_id = obj.optString("weibo_user_id");
            weibo_user_name = obj.optString("weibo_user_name");
            weibo_user_profile = obj.optString("weibo_user_profile");
            String str = obj.optString("zan_num");
            // A missing zan_num leaves the count at 0; "7" becomes 7, and non-numeric text makes
            // Integer.valueOf throw NumberFormatException out of parse.
            if (!(TextUtils.isEmpty(str))) {
                zan_numInt = Integer.valueOf(str);
            }
            JSONArray arr = obj.optJSONArray("images");
            // Each element goes through optString, so a non-string element is stored as its string
            // form rather than skipped.
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    String imgS = arr.optString(i);
                    imgSList.add(imgS);
                }
            }
        }
    }

    /**
     * Sets isFav from whether the like map holds a JSON object under this item's news_id; for
     * example a map with key "42" marks the item whose news_id is "42".
     */
    public void parseZan(JSONObject obj1) {
        if (obj1 != null) {
            // With a null map or a null news_id the flag is left as it was, which is false on a
            // fresh bean.
            if (news_id != null) {
                if (obj1.optJSONObject(news_id) != null) {
                    isFav = true;
                } else {
                    isFav = false;
                }
            }
        }
    }
}
