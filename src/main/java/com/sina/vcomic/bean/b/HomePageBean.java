/*
 * Parses one of several list responses into HomeItemBean items. It tries known array keys in a
 * fixed order and returns as soon as a key yields items. The order is male recommendations, female
 * recommendations, the paginated category data, weekly ranking, hot ranking, fine recommendations,
 * then a series of lettered new-recommendation keys. Each key's entries are parsed with the
 * section name that selects their field layout.
 */
package com.sina.vcomic.bean.b;

import com.sina.vcomic.util.PageMath;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

/**
 * 拼接后的首页模块部门Bean
 */
public class HomePageBean implements Parser {

    public List<HomeItemBean> items = new ArrayList<>();
    public int rowNum;
    public int currentPage = 1;
    public int totalPages = 1;

    @Override
    public Object parse(Object data, Object[] extra) throws Exception {
        return parseHome(data, extra);
    }
 
    public HomePageBean parseHome(Object data, Object... extra) throws Exception {
        // Non-null data must be a JSONObject; any other type fails at the cast with a
        // ClassCastException.
        if (data != null) {
            //推荐
            JSONObject jsonObject = (JSONObject) data;
            JSONArray maleArr = jsonObject.optJSONArray("male_recommend");
            if (maleArr != null && maleArr.length() > 0) {
                for (int i = 0, len = maleArr.length(); i < len; i++) {
                    JSONObject item = maleArr.optJSONObject(i);
                    items.add(new HomeItemBean().parseItem("男生", item));
                }
            }
            // Returns early, so once an earlier key has produced items later keys are ignored, and
            // a response carrying several arrays yields only the first non-empty one.
            if (items.size() > 0) {
                return this;
            }

            JSONArray femaleArr = jsonObject.optJSONArray("female_recommend");
            if (femaleArr != null && femaleArr.length() > 0) {
                for (int i = 0, len = femaleArr.length(); i < len; i++) {
                    JSONObject item = femaleArr.optJSONObject(i);
                    items.add(new HomeItemBean().parseItem("女生生", item));
                }
            }
            if (items.size() > 0) {
                return this;
            }

            // Pagination is read only when both recommendation arrays were empty; otherwise
            // currentPage and totalPages keep their default of 1.
            currentPage = jsonObject.optInt("curr_page_num");
            // A missing, zero or negative page number becomes 1.
            currentPage = (currentPage <= 0) ? 1: currentPage;
           
           
            rowNum = jsonObject.optInt("row_num");
            int resultCount = jsonObject.optInt("total_num");
            // A total of zero or less gives one page; otherwise PageMath derives the page count
            // from the total and row_num.
            totalPages = resultCount <= 0 ? 1 : PageMath.getPageCount(resultCount,
                    rowNum);
            JSONArray dataArr = jsonObject.optJSONArray("data");
            if (dataArr != null && dataArr.length() > 0) {
                for (int i = 0, len = dataArr.length(); i < len; i++) {
                    JSONObject item = dataArr.optJSONObject(i);
                    // These entries use the category-detail layout, which reads click count and
                    // creation time.
                    items.add(new HomeItemBean().parseItem("漫画分类详情", item));
                }
            }
            if (items.size() > 0) {
                return this;
            }

            //漫画排行榜
            JSONArray weekArr = jsonObject.optJSONArray("week");
            if (weekArr != null && weekArr.length() > 0) {
                for (int i = 0, len = weekArr.length(); i < len; i++) {
                    JSONObject item = weekArr.optJSONObject(i);
                    items.add(new HomeItemBean().parseItem("漫画排行榜", item));
                }
            }
            if (items.size() > 0) {
                return this;
            }

            //漫画热卖榜
            JSONArray hotArr = jsonObject.optJSONArray("20170725_rank_order_week");
            if (hotArr != null && hotArr.length() > 0) {
                for (int i = 0, len = hotArr.length(); i < len; i++) {
                    JSONObject item = hotArr.optJSONObject(i);
                    items.add(new HomeItemBean().parseItem("漫画热卖榜", item));
                }
            }
            if (items.size() > 0) {
                return this;
            }

            // Fine and new recommendations reuse the home-entry layout under the view-more section
            // name, which takes the cover from the extra block.
            JSONArray fineArr = jsonObject.optJSONArray("20170808_fine_recommend");
            if (fineArr != null && fineArr.length() > 0) {
                for (int i = 0, len = fineArr.length(); i < len; i++) {
                    JSONObject item = fineArr.optJSONObject(i);
                    items.add(new HomeItemBean().parseItem("首页漫画查看更多", item));
                }
            }
            if (items.size() > 0) {
                return this;
            }

            // 依次读取后缀 a 到 l 的推荐列表
            for (int i = 97; i < 109; i++) {
                // Unlike the earlier steps, all twelve lettered keys are read and their items
                // appended together before the single check below.
                JSONArray newArr = jsonObject.optJSONArray("20170808_new_recommend_" +indexToLetter(i));
                if (newArr != null && newArr.length() > 0) {
                    for (int j = 0, len = newArr.length(); j < len; j++) {
                        JSONObject item = newArr.optJSONObject(j);
                        items.add(new HomeItemBean().parseItem("首页漫画查看更多", item));
                    }
                }
            }
            // Both this branch and the final return give back this, so a response with no matching
            // key just leaves items empty.
            if (items.size() > 0) {
                return this;
            }
        }
        return this;
    }
    /**
     * A plain cast from character code to char, with no range check.
     */
    private char indexToLetter(int index) {
        return (char)index;
    }




}
