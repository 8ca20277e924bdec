package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Umeng feedback's Reply (the SDK is not served): one message of a feedback
 * conversation.
 */
public class Reply {
    public String content;

    public JSONObject toJson() {
        try {
            return new JSONObject().put("content", content);
        } catch (JSONException e) {
            return null;
        }
    }
}
