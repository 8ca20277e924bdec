/*
 * Parses a JSON array of categories into CategoryItem objects collected in categories. Entries
 * that are not JSON objects are skipped, input that is not an array leaves the list unchanged, and
 * the parser returns itself.
 */
package com.sina.vcomic.bean.b;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

/**
 * 分类列表
 */
public class CategoryBean implements Parser {
    /**
     * Appended to on each parse call, so reusing one instance accumulates categories.
     */
    public List<CategoryItem> categories = new ArrayList<>();

    @Override
    public Object parse(Object data, Object... extra) throws Exception {
        if (data instanceof JSONArray) {
            JSONArray dataArr = (JSONArray) data;
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject item = dataArr.optJSONObject(i);
                if (item != null) {
                    categories.add(new CategoryItem().parseCategory(item));
                }

            }
        }
        return this;
    }

    /**
     * A non-static inner class, so each item is created through a CategoryBean instance, as parse
     * does.
     */
    public class CategoryItem {
        public String cateId;
        public String cateName;
        public int clickType;
        public String img;

        /**
         * Missing keys give empty strings and a click type of 0, the defaults of the opt getters.
         */
        public CategoryItem parseCategory(Object data) {
            if (data instanceof JSONObject) {
                JSONObject jo = (JSONObject) data;
                cateId = jo.optString("cate_id");
                cateName = jo.optString("cate_name");
                clickType = jo.optInt("click_type");
                img = jo.optString("img");
            }

            return this;
        }

    }


}
