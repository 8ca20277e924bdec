/*
 * Assembles a comic detail page from one response object: the comic with its extras and user info,
 * its categories, the pay status and the chapter list. Each chapter is parsed against that pay
 * status and the comic id. After parsing, the bean derives a joined category label and the chapter
 * to resume from, re-reads download state on demand, and applies a completed purchase to both the
 * pay status and the chapter flags. parse appends to the lists created in the constructor, so
 * parsing twice into one instance duplicates entries.
 */
package com.sina.vcomic.bean.comic;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

/**
 * comic detail bean
 */
public class ComicDetailBean implements Serializable, Parser<ComicDetailBean> {
    public ComicBean mComic;
    private List<CateBean> mCateArray;
    public List<ChapterBean> mChapterArray;
    public PayStatus mPayStatus;

    public ComicDetailBean() {
        mComic = new ComicBean();
        mCateArray = new ArrayList<>();
        mChapterArray = new ArrayList<>();
    }

    @Override
    public ComicDetailBean parse(Object value, Object... args) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject data = (JSONObject) value;
            // opt returns null for an absent comic_extra or user, and ComicBean skips null slots.
            // A missing comic object throws JSONException.
            mComic.parse(data.getJSONObject("comic"), data.opt("comic_extra"), data.opt("user"));

            Object cate = data.opt("comic_cate");
            JSONArray cateArray;
            if (cate instanceof JSONArray) {
                cateArray = (JSONArray) cate;
                for (int i = 0; i < cateArray.length(); i++) {
                    JSONObject jsonCate = cateArray.optJSONObject(i);
                    if (jsonCate != null) {
                        mCateArray.add(new CateBean().parse(jsonCate));
                    }
                }
            }

            // The pay status must be parsed before the chapters because each chapter's needPay and
            // needLock are computed from it. Without a status, both flags stay false.
            JSONObject status = data.optJSONObject("user_comic_pay_status");
            if (status != null) {
                mPayStatus = new PayStatus().parse(status);
            }

            Object chapter = data.opt("chapter_list");
            if (chapter instanceof JSONArray) {
                JSONArray chapterList = (JSONArray) chapter;
                for (int i = 0; i < chapterList.length(); i++) {
                    JSONObject jsonChapter = chapterList.optJSONObject(i);
                    // Entries in the list that are not objects are skipped, so positions in
                    // mChapterArray may not match positions in the JSON array.
                    if (jsonChapter != null) {
                        ChapterBean chapterBean = new ChapterBean().parse(jsonChapter, mComic.comic_id, mPayStatus);
                        mChapterArray.add(chapterBean);
                    }
                }
            }

        }
        return this;
    }

    /**
     * 漫画类型
     */
    public String mCateString() {
        // Returns null when there are no categories. Otherwise names are joined with a space,
        // backslash, space separator; for example, A and B become "A \ B".
        String mCate = null;
        if (mCateArray != null && mCateArray.size() > 0) {
            StringBuilder cateBuilder = new StringBuilder();
            for (int i = 0; i < mCateArray.size(); i++) {
                CateBean mCateBean = mCateArray.get(i);
                cateBuilder.append(mCateBean.cate_name);
                if (i != mCateArray.size() - 1) {
                    cateBuilder.append(" \\ ");
                }
            }
            mCate = cateBuilder.toString();
        }
        return mCate;
    }

    /**
     * 获取历史阅读的 Chapter
     */
    public ChapterBean getHistoryChapter() {
        // Falls back to the first chapter when there is no history or the history's chapter id
        // matches none in the list. Returns null only when the list is empty.
        ChapterBean mChapter = null;
        if (!mChapterArray.isEmpty()) {
            if (mComic.mHistoryBean != null) {
                for (ChapterBean chapterObj : mChapterArray) {
                    if (chapterObj.chapter_id != null && chapterObj.chapter_id.equals(mComic.mHistoryBean.chapter_id)) {
                        mChapter = chapterObj;
                        break;
                    }
                }
            }
            if (mChapter == null) {
                mChapter = mChapterArray.get(0);
            }
        }
        return mChapter;
    }

    /**
     * Chapter 列表下载状态
     */
    public void checkDownload() {
        // Call this again after downloads change, because the flags are otherwise set only during
        // parse.
        if (!mChapterArray.isEmpty()) {
            for (ChapterBean chapter : mChapterArray) {
                chapter.checkDownLoad();
            }
        }
    }

    /**
     * pay success, update status.
     */
    public void pay(String comicId, int buyType, String chapterStatus) {
        // Purchases reported for another comic, or with an empty chapter status, are ignored.
        if (!comicId.equals(mComic.comic_id)) {
            return;
        }

        if (TextUtils.isEmpty(chapterStatus) || mChapterArray.isEmpty()) {
            return;
        }

        // Any other buy type leaves both the pay status and the chapters unchanged.
        switch (buyType) {
            case PayStatus.BUY_TYPE_COMIC:
                if (mPayStatus != null) {
                    mPayStatus.pay(buyType, chapterStatus);
                }
                for (ChapterBean chapter : mChapterArray) {
                    //全本购买
                    chapter.needPay = false;
                    chapter.needLock = false;
                }
                break;
            case PayStatus.BUY_TYPE_CHAPTER:
                if (mPayStatus != null) {
                    mPayStatus.pay(buyType, chapterStatus);
                }

                // chapterStatus is a pipe-separated id list, so "12|15" unlocks chapters 12 and
                // 15. The pipe is escaped because split takes a regex, and a bare | would match
                // the empty string.
                String ids[] = chapterStatus.split("\\|");
                if (ids != null && ids.length > 0) {
                    List<String> chapters = Arrays.asList(ids);
                    for (ChapterBean chapter : mChapterArray) {
                        if (chapters.contains(chapter.chapter_id)) {
                            chapter.needLock = false;
                            chapter.needPay = false;
                        }
                    }
                }
                break;
        }
    }

}
