/*
 * Turns one page of a comment response into a flat list of InfoCommentItemBean. The paging
 * counters come from the top-level object. The comment and reply arrays come from its "data"
 * child. Every entry is linked to its author through the one shared "user_list" map.
 */
package com.sina.vcomic.bean.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class InfoCommentListBean implements Parser {

    public int pageNum;
    public int rowsNum;
    public int rowsTotal;
    public int pageTotal;
    /**
     * Only ever appended to and never cleared, so one instance should parse one response; parsing
     * twice would duplicate entries.
     */
    public List<InfoCommentItemBean> commentList = new ArrayList<>();

    @Override
    public Object parse(Object t, Object... data) throws Exception {
        JSONObject jsonObject = (JSONObject) t;
        if (jsonObject != null) {
            pageNum = jsonObject.optInt("page_num");
            rowsNum = jsonObject.optInt("rows_num");
            rowsTotal = jsonObject.optInt("rows_total");
            pageTotal = jsonObject.optInt("page_total");
            JSONObject data1 = jsonObject.optJSONObject("data");
            if (data1 != null) {
                JSONArray commentListArr = data1.optJSONArray("comment_list");
                JSONArray replyListArr = data1.optJSONArray("reply_list");
                JSONObject userList = data1.optJSONObject("user_list");
                // Top-level comments are added first, so they always come before replies in
                // commentList.
                if (commentListArr != null && commentListArr.length() > 0) {
                    for (int i = 0; i < commentListArr.length(); i++) {
                        JSONObject o = commentListArr.optJSONObject(i);
                        InfoCommentItemBean bean = new InfoCommentItemBean();
                        bean.parse(o);
                        // Needs parse to have run first, since the lookup key is the vmh_uid that
                        // parse read from the same entry.
                        bean.parseCommentUser(userList, bean.vmh_uid);
                        commentList.add(bean);
                    }
                }
                // Replies go into the same list as comments and are not nested under them; a page
                // with 3 comments and 2 replies yields 5 entries, with indexes 3 and 4 being the
                // replies.
                if (replyListArr != null && replyListArr.length() > 0) {
                    for (int i = 0; i < replyListArr.length(); i++) {
                        JSONObject o = replyListArr.optJSONObject(i);
                        InfoCommentItemBean bean = new InfoCommentItemBean();
                        bean.parse(o);
                        bean.parseCommentUser(userList, bean.vmh_uid);
                        commentList.add(bean);
                    }
                }
            }
        }
        return this;
    }
}
