/*
 * Sugar ORM record for one past search string; @Expose marks searchContent for a Gson instance set
 * to honor that annotation.
 */
package com.sina.vcomic.db;

import com.orm.SugarRecord;
import com.google.gson.annotations.Expose;

/*
@Description: 搜索历史model
 */

public class SearchHistoryModel extends SugarRecord {

    @Expose
    public String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
