/*
 * Holds one comment's id, time, text and floor number, plus author and status details read from
 * nested objects.
 */
package com.sina.vcomic.bean.preview;

import java.io.Serializable;

import org.json.JSONObject;

public class PreviewCommentItemBean implements Serializable {

    public String created_at;
    public String text;
    public int floor_number;
    public int comments_count;
    public long id;
    public String name;
    public String profile_image_url;

    public void parse(JSONObject obj) {
        if (obj != null) {
            id = obj.optLong("id");
            created_at = obj.optString("created_at");
            text = obj.optString("text");
            floor_number = obj.optInt("floor_number");
            // A missing "user" object leaves name and profile_image_url null, not empty strings.
            JSONObject object = obj.optJSONObject("user");
            if (object != null){
                name = object.optString("name");
                profile_image_url = object.optString("profile_image_url");
            }
            // comments_count comes from the nested "status" object and stays 0 when that object is
            // absent.
            JSONObject statusObject = obj.optJSONObject("status");
            if (statusObject != null){
                comments_count = statusObject.optInt("comments_count");
            }
        }
    }
}
