/*
 * One home-page entry, filled from a JSON object by parseItem according to a section name. The
 * section name chooses which layout is expected. Home-entry sections read link, rank and title at
 * the top level and comic details from a nested extra object. The ranking and category-detail
 * sections read comic fields directly from the top level. Several fields are private and only set
 * here.
 */
package com.sina.vcomic.bean.b;

import android.text.TextUtils;

import com.sina.vcomic.util.ImageUrlUtil;

import org.json.JSONObject;

/**
 * 首页推荐单项ItemBean
 *
 */
public class HomeItemBean {
    private String title;
    private String read_num;//阅读量
    private int chapterNum;// 集数
    private int clickNum;
	public int click_type;
	public String comicId;//漫画id
	public String comicName;//漫画名
	private long create_time;
    public String cover;//漫画封面
	public String linkUrl;
	private int rankNo;//排序
	private int shareNum;//分享数
	public String sina_nickname;//作者名
	private String sina_user_id;
	public String watchingFocus;//内容简介
    public String section;//男生 等

    /**
     * section is stored even when data is not a JSONObject. A null section throws at the switch,
     * and a name that matches no case leaves every other field unset.
     */
    public HomeItemBean parseItem(String section, Object data) {
        this.section = section;
        if (data instanceof JSONObject) {
            JSONObject jo = (JSONObject) data;
            switch(section) {
                case "首页漫画":
                case "首页漫画查看更多":
                case "漫画热卖榜":
                case "男生":
                case "女生生":
                    // 首页入口的数据结构
                    click_type = jo.optInt("click_type");
                    // For the plain home section, a non-empty top-level image_url becomes the
                    // cover and the extra block below does not replace it; if image_url is empty,
                    // the cover stays unset. The other home-entry sections take the cover from
                    // extra instead.
                    if(section.equals("首页漫画")) {
                        String imgUrl = jo.optString("image_url");
                        if (!TextUtils.isEmpty(imgUrl)) {
                            cover = imgUrl;
                        }
                    }
                    linkUrl = jo.optString("link_url");
                    rankNo =  jo.optInt("rank_no");
                    title = jo.optString("title");
                    JSONObject extraInfo = jo.optJSONObject("extra");
                    if (extraInfo != null) {
                        if(!section.equals("首页漫画")) {
                            cover = extraInfo.optString("cover");
                            // Adds the _b size tag. An extra block without a cover passes an empty
                            // string to the helper.
                            cover = ImageUrlUtil.buildSizedImageUrl(cover, "_b");
                        }
                        comicId = extraInfo.optString("comic_id");
                        comicName = extraInfo.optString("name");
                        sina_nickname = extraInfo.optString("sina_nickname");
                        chapterNum = extraInfo.optInt("chapter_num");
                        watchingFocus = extraInfo.optString("watching_focus");
                    }
                break;
                // Ranking entries carry comic fields at the top level, plus read and share counts.
                case "漫画排行榜":
                    comicId = jo.optString("comic_id");
                    cover =  jo.optString("cover");
                    cover = ImageUrlUtil.buildSizedImageUrl(cover, "_b");
                    watchingFocus = jo.optString("watching_focus");
                    comicName = jo.optString("name");
                    rankNo = jo.optInt("rank_no");
                    read_num = jo.optString("read_num");
                    shareNum = jo.optInt("share_num");
                    sina_nickname = jo.optString("sina_nickname");
                    sina_user_id = jo.optString("sina_user_id");
                break;
                // Category-detail entries also carry a click count and creation time, but no rank
                // number.
                case "漫画分类详情":
                    clickNum = jo.optInt("click_num");
                    comicId = jo.optString("comic_id");
                    cover =  jo.optString("cover");
                    cover = ImageUrlUtil.buildSizedImageUrl(cover, "_b");

                    create_time = jo.optLong("create_time");
                    
                    comicName = jo.optString("name");
                    shareNum = jo.optInt("share_num");
                    sina_nickname = jo.optString("sina_nickname");
                    sina_user_id = jo.optString("sina_user_id");
                    watchingFocus = jo.optString("watching_focus");
                break;
            }
        }
        return this;
    }
}
