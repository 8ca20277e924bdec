/*
 * Holds the profile fields of one commenter, read from a JSON object keyed in the comment
 * response's user map.
 */
package com.sina.vcomic.bean.info;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoCommentUserBean implements Serializable {
    public String gender;
    public String sina_avatar;
    public String sina_nickname;
    public String sina_user_id;
    public String user_id;

    /**
     * Returns this so it can be chained after the constructor. Missing keys become empty strings
     * through optString.
     */
    public InfoCommentUserBean parse(JSONObject obj) {
        gender = obj.optString("gender");
        sina_avatar = obj.optString("sina_avatar");
        sina_nickname = obj.optString("sina_nickname");
        sina_user_id = obj.optString("sina_user_id");
        user_id = obj.optString("user_id");
        return this;
    }
}
