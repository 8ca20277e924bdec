/*
 * Parses a reading-history list response. One instance acts as the list. parseHistoryList walks a
 * JSON array, creates a fresh HistoryBean2 for each element, fills its fields through
 * parseHistoryItem and collects it in items. The items lists of the per-record objects stay empty.
 */
package com.sina.vcomic.bean.a;

import android.text.Html;
import android.text.TextUtils;

import com.sina.vcomic.bean.list.CachedListBean;
import com.sina.vcomic.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class HistoryBean2 implements Parser, CachedListBean {
  /**
   * Used only on the list instance; each entry is a separate HistoryBean2 whose fields hold one
   * record.
   */
  public List<HistoryBean2> items = new ArrayList<HistoryBean2>();
  public String comic_id;
  public String copyright_audit;
  public String cover;
  public long update_time;
  public long historyChapterId;
  public String historyChapterName;
  public long historyChapterTime;
  public int historyCurrentPage;

  public String name;
  public String sina_nickname;
  public String sina_user_id;
  public long lastChapterId;//最近更新章节
  public String lastChapterName;

  @Override
  public Object parse(Object data, Object[] extra) throws Exception {
    return parseHistoryList(data, extra);
  }

  /**
   * Input that is not a JSONArray returns this with no items added.
   */
  public HistoryBean2 parseHistoryList(Object data, Object... extra) throws Exception {
    if (data != null && data instanceof JSONArray) {
      JSONArray arr = (JSONArray) data;
      HistoryBean2 hb = null;
      for (int i = 0, len = arr.length(); i < len; i++) {
        Object item = arr.opt(i);
        // An element that is not a JSON object still adds an entry, with every field left at its
        // default.
        hb = new HistoryBean2().parseHistoryItem(item);
        items.add(hb);
      }
    }
    return this;
  }

  private HistoryBean2 parseHistoryItem(Object data) {
    if (data != null && data instanceof JSONObject) {
      JSONObject jo = (JSONObject) data;
      comic_id = jo.optString("comic_id");
      copyright_audit = jo.optString("copyright_audit");
      String _cover = jo.optString("cover");
      update_time = jo.optLong("update_time");
      // The stored cover is the raw value passed through ImageUrlUtil with the _b size tag, not
      // the value as received.
      cover = ImageUrlUtil.buildSizedImageUrl(_cover, "_b");
      historyChapterId = jo.optLong("history_chapter_id");
      historyChapterName = jo.optString("history_chapter_name");
      historyChapterTime = jo.optLong("history_chapter_time");
      historyCurrentPage = jo.optInt("history_current_page");
      name = jo.optString("name");
      if (!TextUtils.isEmpty(name)) {
        // Names may carry HTML markup or entities; Html.fromHtml turns them into plain text, so an
        // escaped ampersand becomes a plain ampersand.
        name = Html.fromHtml(name).toString();
      }

      sina_nickname = jo.optString("sina_nickname");
      sina_user_id = jo.optString("sina_user_id");
      lastChapterId = jo.optLong("last_chapter_id");
      lastChapterName = jo.optString("last_chapter_name");
    }
    return this;
  }
}
