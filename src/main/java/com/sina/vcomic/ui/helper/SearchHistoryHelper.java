/*
 * Keeps search history as SearchHistoryModel rows through the ORM's save, query and delete calls.
 * addSearchKeyword moves a repeated keyword by deleting its row and saving a fresh one. Otherwise
 * it saves a new row and trims the stored rows at 20. getRecentSearches reads back up to 20 rows
 * by descending ID.
 */
package com.sina.vcomic.ui.helper;

import com.orm.util.NamingHelper;
import com.sina.vcomic.db.SearchHistoryModel;

import java.util.List;

/**
 * 搜索历史相关辅助类
 */
public class SearchHistoryHelper {

    /**
     * 保存搜索词
     */
    public static void saveSearchKeyword(String keyword) {
        SearchHistoryModel model = new SearchHistoryModel();
        model.setSearchContent(keyword);
        model.save();
    }

    /**
     * 获取搜索历史词
     */
    public static List<SearchHistoryModel> getRecentSearches() {
        // The table name comes from NamingHelper, so it matches the name the ORM uses for the
        // class. Rows are sorted by ID descending and capped at 20.
        return SearchHistoryModel.findWithQuery(SearchHistoryModel.class,
                "SELECT * FROM " + NamingHelper.toSQLName(SearchHistoryModel.class)
                        + " ORDER BY " + "ID DESC LIMIT 20");
    }

    /**
     * 清除搜索历史
     */
    public static void clearSearchHistory() {
        List<SearchHistoryModel> historyList = SearchHistoryModel.listAll(SearchHistoryModel.class);
        if (historyList != null && historyList.size() > 0) {
            SearchHistoryModel.deleteAll(SearchHistoryModel.class);
        }
    }

    /**
     * 添加搜索词，已存在则删除后重新插入，保证顺序
     */
    public static void addSearchKeyword(String keyword) {
        List<SearchHistoryModel> historyList = SearchHistoryModel.listAll(SearchHistoryModel.class);
        if (historyList != null) {
            int size = historyList.size();
            if (size > 0) {
                int index = -1;
                for (int i = 0; i < size; i++) {
                    // Matching is exact and case-sensitive. keyword must be non-null because
                    // equals is called on it.
                    if (keyword.equals(historyList.get(i).getSearchContent())) {
                        index = i;
                        break;
                    }
                }

                // 存在则删除，然后再次插入
                if (index >= 0) {
                    deleteSearchHistory(historyList, index);
                    saveSearchKeyword(keyword);
                } else {// 不存在，则直接插入
                    saveSearchKeyword(keyword);

                    // 超过20条则删除最早的一条
                    if (size >= 20) {
                        historyList.get(0).delete();
                    }
                }
            } else {
                saveSearchKeyword(keyword);
            }

        }
    }

    /**
     * 删除某个搜索记录
     */
    public static void deleteSearchHistory(List<SearchHistoryModel> delList
            , int index) {
        delList.get(index).delete();
    }
}
