/*
 * Parses a raw JSON string of comments into a total, a paging cursor and a list of
 * PreviewCommentItemBean.
 */
package com.sina.vcomic.bean.preview;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewCommentBean implements Serializable {

    public int total_number;
    /**
     * Read with optInt, so a missing key gives 0.
     */
    public int next_cursor;
    public long weibo_id;
    public List<PreviewCommentItemBean> mCommentList = new ArrayList<>();

    /**
     * weibo_id is only set here; parse never touches it.
     */
    public void setWeibo_id(long id) {
        this.weibo_id = id;
    }

    public void parse(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Only the JSONObject constructor can throw here, because the opt calls do not.
            // Malformed text therefore leaves every field untouched; the stack trace is printed
            // and nothing is rethrown.
            try {
                JSONObject jsonObject = new JSONObject(str);
                total_number = jsonObject.optInt("total_number");
                next_cursor = jsonObject.optInt("next_cursor");
                JSONArray array = jsonObject.optJSONArray("comments");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        PreviewCommentItemBean commentItemBean = new PreviewCommentItemBean();
                        commentItemBean.parse(object);
                        mCommentList.add(commentItemBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
