/*
 * Holds the custom fields of a push message, which parse fills from a JSON object; being
 * Serializable lets it be put into bundles and intents.
 */
package com.sina.vcomic.getui;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBean implements Serializable {
    public static final long serialVersionUID = 5563726561497133655L;


    /**
     * 推送自定义数据
     * id：漫画id
     * vt：appActivityTitle
     * nt：title
     * nm：message
     * ct：clickType
     * url：跳转链接
     */

    public int clickType;
    public String title;
    public String message;
    public String appActivityTitle;
    public String comicId;
    public String url;

    /**
     * Missing keys don't throw: optInt gives 0 and optString gives an empty string. So a payload
     * with only nt set to Hi yields title Hi, clickType 0 and every other string empty. A null
     * json leaves all fields unchanged.
     */
    public void parse(final JSONObject json) throws JSONException{
        if (json != null) {
            this.clickType = json.optInt("ct");
            this.title = json.optString("nt");
            this.message = json.optString("nm");
            this.appActivityTitle = json.optString("vt");
            this.comicId = json.optString("id");
            this.url = json.optString("url");
        }
    }

    @Override
    public String toString() {
        return "PushBean{" +
                "clickType=" + clickType +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", appActivityTitle='" + appActivityTitle + '\'' +
                ", comicId='" + comicId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
