/*
 * Parses a paged news list response into InfoItemBean entries, using the counters and "data" array
 * under "news_list". The sibling "zan_list" object is handed to every item so each can mark itself
 * as liked.
 */
package com.sina.vcomic.bean.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class InfoListBean implements Parser {

    public int pageNum;
    public int rowsNum;
    public int rowsTotal;
    public int pageTotal;
    public List<InfoItemBean> newsList = new ArrayList<>();

    /**
     * Passes through to parseNewsList, which holds the parsing logic and returns the concrete
     * type.
     */
    @Override
    public Object parse(Object t, Object[] data) throws Exception {
        return parseNewsList(t, data);
    }

    /**
     * Input that is null or not a JSONObject leaves all fields at their defaults and still returns
     * this.
     */
    public InfoListBean parseNewsList(Object t, Object... data) throws Exception {
        if (t != null && t instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) t;
            JSONObject newsListObj = jsonObject.optJSONObject("news_list");
            // Read before the loop and shared by every item; if it is absent, parseZan receives
            // null and every isFav stays false.
            JSONObject zanListObj = jsonObject.optJSONObject("zan_list");
            if (newsListObj != null) {
                pageNum = newsListObj.optInt("page_num");
                rowsNum = newsListObj.optInt("rows_num");
                rowsTotal = newsListObj.optInt("rows_total");
                pageTotal = newsListObj.optInt("page_total");
                JSONArray array = newsListObj.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj1 = array.optJSONObject(i);
                        InfoItemBean itemBean = new InfoItemBean();
                        itemBean.parse(obj1);
                        // Must follow itemBean.parse, since the like lookup uses the news_id set
                        // there.
                        itemBean.parseZan(zanListObj);
                        newsList.add(itemBean);
                    }
                }
            }
        }
        return this;
    }
}
