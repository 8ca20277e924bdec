/*
 * Parses a page of preview posts into PreviewItemBean entries. The page count is derived from the
 * response's "total_num" and "row_num".
 */
package com.sina.vcomic.bean.preview;

import com.sina.vcomic.util.PageMath;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class PreviewListBean implements Parser {

    public int pageNum;
    public int rowNum;
    public int totalPages;
    public List<PreviewItemBean> itemList = new ArrayList<>();

    @Override
    public Object parse(Object t, Object[] data) throws Exception {
        return parseList(t,data);
    }

    public PreviewListBean parseList(Object t, Object... data) throws Exception {
        if (t != null && t instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) t;
            pageNum = jsonObject.optInt("page_num");
            rowNum = jsonObject.optInt("row_num");
            int totalNum = jsonObject.optInt("total_num");
            // Computed by PageMath.getPageCount from the total item count and the rows per page;
            // total_num is kept only as a local.
            totalPages = PageMath.getPageCount(totalNum,rowNum);
            JSONArray array = jsonObject.optJSONArray("data");
            // Items are appended in array order; PreviewItemBean.parse can throw JSONException,
            // which propagates out of parseList.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    PreviewItemBean itemBean = new PreviewItemBean();
                    itemBean.parse(object);
                    itemList.add(itemBean);
                }
            }
        }
        return this;
    }
}
