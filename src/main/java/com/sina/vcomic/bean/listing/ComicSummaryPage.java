/*
 * Parses one page of a comic listing: the paging numbers, a summary bean for each entry of the
 * data array, and a total page count. PageMath computes that count from the item total and the
 * page size.
 */
package com.sina.vcomic.bean.listing;

import com.sina.vcomic.util.PageMath;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class ComicSummaryPage implements Parser {

    public int currPage;
    public int rowNum;
    public int totalPages;
    public List<ComicSummaryBean> comics = new ArrayList<>();

    @Override
    public Object parse(Object value, Object[] args) throws Exception {
        return fromJson(value, args);
    }

    public ComicSummaryPage fromJson(Object value, Object... args)  throws Exception{
        if (value instanceof JSONObject){
            JSONObject json = (JSONObject) value;
            currPage = json.optInt("curr_page_num");
            rowNum = json.optInt("row_num");
            int totalNum = json.optInt("total_num");
            // The response gives the item total rather than a page count, so the page count is
            // derived from total_num and row_num.
            totalPages = PageMath.getPageCount(totalNum, rowNum);

            JSONArray array = json.optJSONArray("data");
            if (array != null && array.length() > 0){
                for (int i = 0; i < array.length(); i ++){
                    // Entries are parsed whatever their type, so an entry that is not an object
                    // still adds a bean with default fields.
                    ComicSummaryBean comicSummary = new ComicSummaryBean().fromJson(array.opt(i));
                    comics.add(comicSummary);
                }
            }
        }
        return this;
    }
}
