/*
 * Parses a favorites response and replaces the locally stored favorites with it. The stored rows
 * are read through FavoriteHelper before they are deleted, so each new entry can be compared
 * against the old list to set its update flag. Each entry is then saved and kept in the public
 * list.
 */
package com.sina.vcomic.bean.a;

import com.sina.vcomic.db.FavListBean;
import com.sina.vcomic.ui.helper.FavoriteHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

/**
 * parser
 */
public class FavoriteListParser implements Parser {
    /**
     * Filled by parseFavorites and never cleared, so repeated calls on one instance accumulate
     * entries.
     */
    public List<FavListBean> favorites = new ArrayList<>();

    @Override
    public Object parse(Object data, Object[] extra) throws Exception {
        return parseFavorites(data, extra);
    }

    public FavoriteListParser parseFavorites(Object data, Object... extra) throws Exception {
        if (data != null && data instanceof JSONObject) {
            //收藏
            JSONArray arr = ((JSONObject) data).optJSONArray("fav_list");
            // This read must come before deleteAll below, or the comparison would only see an
            // empty list.
            List<FavListBean> favListBeans = FavoriteHelper.getFavoriteList();
            // Runs whenever data is a JSONObject, so a response with a missing or empty fav_list
            // clears all stored favorites.
            FavListBean.deleteAll(FavListBean.class);
            if (arr != null && arr.length() > 0) {
                for (int i = 0, len = arr.length(); i < len; i++) {
                    JSONObject favItem = arr.optJSONObject(i);
                    FavListBean fb = new FavListBean().parse(favItem);
                    fb.setShowUpdate(FavoriteHelper.hasFavoriteUpdate(favListBeans, fb));
                    fb.save();
                    favorites.add(fb);
                }
            }
        }
        return this;
    }
}
