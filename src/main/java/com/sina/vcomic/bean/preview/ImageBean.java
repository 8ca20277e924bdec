/*
 * Holds one image's URL and pixel size from a JSON object; a null object leaves 0, 0 and null.
 */
package com.sina.vcomic.bean.preview;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageBean implements Serializable {

    public int width;
    public String img_url;
    public int height;

    public void parse(JSONObject obj) {
        if (obj != null) {
            width = obj.optInt("width");
            img_url = obj.optString("img_url");
            height = obj.optInt("height");
        }
    }
}
