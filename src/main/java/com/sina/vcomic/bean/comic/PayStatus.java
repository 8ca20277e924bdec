/*
 * Tracks a user's paid-comic state from the pay status JSON. It records whether the comic charges,
 * whether all chapters are readable, which chapters were bought or are free to try, and the icon
 * types such as lock. Chapter beans query it through hasChapterPermission and isAddLock. pay
 * updates the same state after a purchase so later queries reflect it. The chapter sets start
 * empty, and parse only adds to them.
 */
package com.sina.vcomic.bean.comic;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 付费信息
 */
public class PayStatus implements Serializable {
    /**
     * Buy type codes passed to pay; any other value leaves the state unchanged.
     */
    public static final int BUY_TYPE_COMIC = 1;
    public static final int BUY_TYPE_CHAPTER = 2;
    public String chapterPrice;//每章商币
    public boolean isShowChapterPay;//章节是否可购买
    public String comicPrice;//全部购买需要的商币
    public boolean isShowComicPay;//全本是否可购买

    /**
     * Defaults to true until parse sets it, so a status that was never parsed grants full reading.
     */
    private boolean isRead = true;
    private String payStatus;//漫画是否付费:2-付费
    private ArrayList<String> iconTypeList;//付费漫画的付费方式，如 lock
    private String orderStatus;
    private String readType;
    private String sinaUserId;
    private Set<String> chapterOrderIdList = new HashSet<>();
    private Set<String> tryReadChaptersList = new HashSet<>();

    public boolean isAddLock(String chapterId) {
        // A chapter is locked only when all of these hold: the comic charges, the icon types
        // include lock, and the chapter is neither bought nor on the trial list.
        boolean result = isCharge() && iconTypeList != null && iconTypeList.size() > 0
                && iconTypeList.contains("lock") && !chapterOrderIdList.contains(chapterId)
                && !tryReadChaptersList.contains(chapterId);

        return result;
    }

    public boolean isCharge() {
        // Only the string "2" marks a charged comic. An empty or missing pay_status means the
        // comic is free.
        return !TextUtils.isEmpty(payStatus) && payStatus.equals("2");
    }

    public boolean hasComicPermission() {
        return !isCharge() || isRead;
    }

    public boolean hasChapterPermission(String chapterId) {
        // A chapter is readable when the comic is free, whole-comic reading is granted, or the
        // chapter is on the trial or bought list. For example, a charged comic with
        // is_chapter_read 0 allows only the listed chapters.
        boolean result = !isCharge() || isRead || (tryReadChaptersList != null && tryReadChaptersList.contains(chapterId))
                || (chapterOrderIdList != null && chapterOrderIdList.contains(chapterId));
        return result;
    }

    public boolean isTryReadChapter(String chapterId) {

        return tryReadChaptersList != null && tryReadChaptersList.size() > 0 && tryReadChaptersList.contains(chapterId);
    }

    public PayStatus parse(JSONObject value) {
        if (value != null) {
            String chapterReadStr = value.optString("is_chapter_read");
            // Only "1" grants reading, so a status object that lacks the key denies it.
            isRead = !TextUtils.isEmpty(chapterReadStr) && chapterReadStr.equals("1");
            readType = value.optString("read_type");
            sinaUserId = value.optString("sina_user_id");

            JSONObject chapter = value.optJSONObject("chapter");
            if (chapter != null) {
                chapterPrice = chapter.optString("current_chapter_price");
                // Each pay button shows only when its buy flag equals "2". Missing keys give empty
                // strings and therefore false.
                isShowChapterPay = chapter.optString("chapter_buy").equals("2");
            }

            JSONObject chapterOrder = value.optJSONObject("chapter_order");
            if (chapterOrder != null) {
                JSONArray chapterOrderIds = chapterOrder.optJSONArray("chapter_id_arr");
                if (chapterOrderIds != null && chapterOrderIds.length() > 0) {
                    if (chapterOrderIdList == null) {
                        chapterOrderIdList = new HashSet<String>();
                    }
                    for (int i = 0; i < chapterOrderIds.length(); i++) {
                        // Ids are added to the existing set, so repeated parses accumulate bought
                        // chapters and duplicate ids collapse.
                        chapterOrderIdList.add(chapterOrderIds.optString(i));
                    }
                }
            }

            JSONObject comic = value.optJSONObject("comic");
            if (comic != null) {
                comicPrice = comic.optString("pay_price");
                payStatus = comic.optString("pay_status");
                isShowComicPay = comic.optString("comic_buy").equals("2");
                Object iconTypeArray = comic.opt("icon_type");
                // icon_type must be an array. A new list replaces the old one, unlike the chapter
                // sets, which only grow.
                if (iconTypeArray != null && iconTypeArray instanceof JSONArray) {
                    JSONArray iconTypeJsonArray = (JSONArray) iconTypeArray;
                    iconTypeList = new ArrayList<String>();
                    for (int i = 0; i < iconTypeJsonArray.length(); i++) {
                        iconTypeList.add(iconTypeJsonArray.optString(i));
                    }
                }
                Object tryReadObj = comic.opt("try_read_chapters");
                if (tryReadObj != null && tryReadObj instanceof JSONArray) {
                    JSONArray tryReadArray = (JSONArray) tryReadObj;
                    if (tryReadArray == null) {
                        tryReadChaptersList = new HashSet<String>();
                    }
                    for (int i = 0; i < tryReadArray.length(); i++) {
                        tryReadChaptersList.add(tryReadArray.optString(i));
                    }
                }
            }

            JSONObject comicOrder = value.optJSONObject("comic_order");
            if (comicOrder != null) {
                orderStatus = comicOrder.optString("order_status");
            }
        }
        return this;
    }

    public void pay(int buyType, String chapterStatus) {
        switch (buyType) {
            case BUY_TYPE_COMIC:
                // A whole-comic purchase removes the lock icon type and grants reading. After
                // that, isAddLock returns false and hasChapterPermission returns true for every
                // chapter.
                if (iconTypeList != null) {
                    iconTypeList.clear();
                }
                isRead = true;
                break;
            case BUY_TYPE_CHAPTER:
                // Uses the same pipe-separated format as ComicDetailBean.pay: "3|4" adds ids 3 and
                // 4 to the bought set.
                String ids[] = chapterStatus.split("\\|");
                if (ids != null && ids.length > 0) {
                    for (String chapter : ids) {
                        chapterOrderIdList.add(chapter);
                    }
                }
                break;
        }
    }
}
