/*
 * Holds one comment or reply from a news item's comment data, filled field by field from a JSON
 * object. The caller runs parse first and then parseCommentUser, passing the vmh_uid that parse
 * stored, so each entry gets its author from a shared user map.
 */
package com.sina.vcomic.bean.info;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoCommentItemBean implements Serializable {

    public String comment_id;
    public String reply_id;
    public String content;
    public String create_time;
    public String last_reply_time;
    public String news_id;
    public int reply_numInt;
    public String source;
    public String update_time;
    public String vmh_uid;
    public InfoCommentUserBean infoCommentUserBean;

    public void parse(JSONObject obj) {
        if (obj != null) {
            comment_id = obj.optString("comment_id");
            reply_id = obj.optString("reply_id");
            content = obj.optString("content");
            create_time = obj.optString("create_time");
            last_reply_time = obj.optString("last_reply_time");
            news_id = obj.optString("news_id");
            String reply_num = obj.optString("reply_num");
            if (!TextUtils.isEmpty(reply_num)) {
                // Only set when reply_num is non-empty, so a missing key leaves 0; a value such as
                // "12" gives 12, while non-numeric text makes Integer.valueOf throw
                // NumberFormatException out of parse.
                reply_numInt = Integer.valueOf(reply_num);
            }
            source = obj.optString("source");
            update_time = obj.optString("update_time");
            vmh_uid = obj.optString("vmh_uid");
        }
    }

    /**
     * Looks up the author under vmhId in the user_list map. With a null map the user bean stays
     * null, so readers of infoCommentUserBean must allow for that.
     */
    public void parseCommentUser(JSONObject user_list, String vmhId) {
        if (user_list != null) {
            JSONObject user = user_list.optJSONObject(vmhId);
            infoCommentUserBean = new InfoCommentUserBean().parse(user);
        }
    }
}
