/*
 * Parses a single preview post plus a list of recommended posts from one response, both into
 * PreviewItemBean.
 */
package com.sina.vcomic.bean.preview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class PreviewRecommendBean implements Parser {

    /**
     * Created eagerly so it is never null; if "data" is absent, parse receives null and the bean
     * keeps default values.
     */
    public PreviewItemBean mainItem = new PreviewItemBean();
    public List<PreviewItemBean> recommendList = new ArrayList<>();

    @Override
    public Object parse(Object t, Object[] data) throws Exception {
        return parseRecommend(t,data);
    }


    public PreviewRecommendBean parseRecommend(Object t, Object... data) throws Exception {
        if (t != null && t instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) t;
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // optJSONObject may return null, which PreviewItemBean.parse accepts and ignores.
            mainItem.parse(dataObj);
            JSONArray array = jsonObject.optJSONArray("recommend");
            if (array != null && array.length() > 0){
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    PreviewItemBean item = new PreviewItemBean();
                    item.parse(object);
                    recommendList.add(item);
                }
            }
        }
        return this;
    }
}
