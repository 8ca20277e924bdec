/*
 * Holds one preview post with its author, content, subscription flag and image list, parsed from a
 * JSON object. Each entry of the "img_json" array is handed to ImageBean.parse.
 */
package com.sina.vcomic.bean.preview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewItemBean implements Serializable {

    public String author_des;
    public String author_id;
    public String author_name;
    public String create_time;
    public String id;
    public String mbtype;
    public String photo;
    public String status;
    public int pic_num;
    public boolean isSubscriber;
    public String verified;
    public String weibo_content;
    public String weibo_id;
    public List<ImageBean> imgList = new ArrayList<>();

    public void parse(JSONObject obj) throws JSONException {
        if (obj != null) {
            author_des = obj.optString("author_des");
            author_id = obj.optString("author_id");
            author_name = obj.optString("author_name");
            create_time = obj.optString("create_time");
            id = obj.optString("id");
            mbtype = obj.optString("mbtype");
            photo = obj.optString("photo");
            status = obj.optString("status");
            pic_num = obj.optInt("pic_num");
            // Missing "subscribe" and the value 0 both give false; any other integer, such as 1 or
            // 2, gives true.
            if (obj.optInt("subscribe") == 0){
                isSubscriber = false;
            }else {
                isSubscriber = true;
            }
            verified = obj.optString("verified");
            weibo_content = obj.optString("weibo_content");
            weibo_id = obj.optString("weibo_id");
            JSONArray imgArr = obj.optJSONArray("img_json");
            if (imgArr != null && imgArr.length() > 0) {
                for (int i = 0; i < imgArr.length(); i++) {
                    // A non-object element gives null here, and ImageBean.parse ignores null, so
                    // an empty ImageBean (0x0, null URL) is still added and the list length
                    // matches the array length.
                    JSONObject object1 = imgArr.optJSONObject(i);
                    ImageBean image = new ImageBean();
                    image.parse(object1);
                    imgList.add(image);
                }
            }
        }
    }
}
