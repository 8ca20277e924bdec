/*
 * Describes one home-page location from the first-level home response and derives the label for
 * its more link from the English name.
 */
package com.sina.vcomic.bean.b;

import org.json.JSONObject;

/**
 * 存储动态location信息的Bean
 * 通过解析首页一级解析得到
 */
public class HomeLocation {
    public String locationId;
    public String nameCn;
    public String nameEn;
    public String remark;
    public String type;
    public String moreText;//更多漫画

    public HomeLocation parseLocation(Object data) {
        if (data instanceof JSONObject) {
            JSONObject jo = (JSONObject) data;
            nameCn = jo.optString("location_cn");
            nameEn = jo.optString("location_en");
            locationId = jo.optString("location_id");
            remark = jo.optString("remark");
            type = jo.optString("type");
            // optString gives an empty string for a missing key, so this branch runs for any JSON
            // object. A missing name gets the generic more-comics label.
            if(nameEn != null) {
                if (nameEn.equals("index_slide")) {
                    // The slide carousel gets no more text. Names containing fine_recommend get
                    // the view-more label, and every other name gets the more-comics label.
                    moreText = "";
                } else if (nameEn.contains("fine_recommend")) {
                    moreText = "查看更多";
                } else {
                    moreText = "更多漫画";
                }
            }
        }
        return this;
    }

}
