/*
 * One home-page module. parseSection records the display type and parses entries from a JSON array
 * into HomeItemBean items, up to a count that depends on the type, always using the plain home
 * section layout. getCovers then collects the cover URLs of those items.
 */
package com.sina.vcomic.bean.b;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页模块同一区域一组数据
 */

public class HomeSection {
    public int type; //1轮播大图 2:查看更多 3、4:交替排列的推荐模块
    public List<HomeItemBean> items = new ArrayList<>();


    /**
     * type is set even when data is not an array, in which case items stays empty. Types other
     * than 3 and 4 take every entry.
     */
    public HomeSection parseSection(int sectionType, Object data) {
        this.type = sectionType;
        if (data != null && data instanceof JSONArray) {
            JSONArray locArr = (JSONArray) data;
            int len = locArr.length();
            if (len > 0) {
                // 类型3最多取3项, 类型4最多取4项
                if (sectionType == 3) {
                    // For example, an array of five entries gives three items for type 3 and four
                    // for type 4.
                    len = Math.min(len, 3);
                } else if (sectionType == 4) {
                    len = Math.min(len, 4);
                }
                for (int i = 0; i < len; i++) {
                    JSONObject item = locArr.optJSONObject(i);
                    items.add(new HomeItemBean().parseItem("首页漫画", item));
                }
            }

        }
        return this;

    }

    /**
     * 获取covers列表
     */
    public List<String> getCovers() {
        // Returns null rather than an empty list when there are no items. The list can contain
        // null for entries whose cover was never set.
        List<String> covers = null;
        if (items != null && items.size() > 0) {
            covers = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                covers.add(items.get(i).cover);
            }
        }
        return covers;
    }

}
