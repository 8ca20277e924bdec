/*
 * Serves two roles. The outer bean holds the paging counters and the purchases list, while each
 * list entry is a separate PurchaseBean filled by parseItem from one record. parseItem reads the
 * price and time, then calls fillComic, fillNewChapter and fillChapterList in that order. Because
 * of that order, the bought-chapter list overrides the latest chapter name whenever the list is
 * present.
 */
package com.sina.vcomic.bean.f;

import android.text.Html;
import android.text.TextUtils;

import com.sina.vcomic.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

/**
 * 购买列表bean
 */
public class PurchaseBean implements Parser {
    
    public String name; //漫画Name
    public long comicId;
    public long comicInfoId; //漫画Id
    public long sinaUserId ; //上传用户Id
    public String sina_nickname; //上传用户昵称
    public int copyrightAudit ; //授权信息
    public int uploadType ; //上传类型
    public String cover; //图片
    public int status; //连载状态
    public long payTime; //购买时间
    
    public long lastChapterId; //最后一个章节的id
    
    public String payPrice; //购买价格
    
    /** 购买名称 */
    public String chapterText;
    /**
     * Filled only on the outer bean; item beans leave it empty.
     */
    public List<PurchaseBean> purchases=new ArrayList<PurchaseBean>();
    public int pageNum; //当前页
    public int rowsNum; //每页条数
    public int rowsTotal; //总条数
    public int pageTotal; //总页数

    
    @Override
    public Object parse(Object obj, Object[] params) throws Exception {
        return parseList(obj,params);
    }


    /**
     * Missing counters become 0. Every index in data yields a bean, and an entry that is not an
     * object yields one with default fields, because parseItem returns it unchanged.
     */
    public PurchaseBean parseList(Object obj, Object... params) throws Exception {
        if(obj!=null&&obj instanceof JSONObject){
            JSONObject jData=(JSONObject)obj;
            pageNum=jData.optInt("page_num");
            rowsNum=jData.optInt("rows_num");
            rowsTotal=jData.optInt("rows_total");
            pageTotal=jData.optInt("page_total");
            JSONArray jItems=jData.optJSONArray("data");
            if(jItems!=null&&jItems.length()>0){
                for(int i=0;i<jItems.length();i++){
                    purchases.add(new PurchaseBean().parseItem(jItems.opt(i)));
                }
            }
        }
        return this;
    }

    private PurchaseBean parseItem(Object obj){
        if(obj==null||!(obj instanceof JSONObject)){
            return this;
        }
        JSONObject jData=(JSONObject)obj;
        // This is the record's own comic_id. comicInfoId is read separately from the nested comic
        // object.
        this.comicId=jData.optLong("comic_id");
        this.payPrice=jData.optString("pay_price");
        this.payTime=jData.optLong("pay_time");
        fillComic(jData.optJSONObject("comic"));
        fillNewChapter(jData.optJSONObject("new_chapter"));
        fillChapterList(jData.optJSONArray("chapter_list"));
        return this;
    }

    //填充漫画bean
    private void fillComic(JSONObject jSon){
        if(jSon!=null){
            this.name=jSon.optString("name");
            if(!TextUtils.isEmpty(this.name)){
                // Html.fromHtml turns markup and entities in the name into plain text; for
                // example, &amp; becomes &.
                this.name=Html.fromHtml(this.name).toString();
            }
            this.comicInfoId=jSon.optLong("comic_id");
            this.sinaUserId=jSon.optLong("sina_user_id");
            this.sina_nickname=jSon.optString("sina_nickname");
            this.copyrightAudit=jSon.optInt("copyright_audit");
            this.uploadType=jSon.optInt("upload_type");
            
            this.cover=ImageUrlUtil.buildSizedImageUrl(jSon.optString("cover"), "_b");
            this.status=jSon.optInt("status");
            this.lastChapterId=jSon.optLong("last_chapter_id");
        }
    }
    
    //填充最后一个章节
    private void fillNewChapter(JSONObject jNewChapter){
        // Sets chapterText to the latest chapter's name, or to null when new_chapter is missing.
        // fillChapterList may replace it next.
        this.chapterText=new ChapterBean2().parseChapter(jNewChapter);
    }

    //填充购买过的章节
    private void fillChapterList(JSONArray chapters){
        // An absent or empty list keeps the value set by fillNewChapter.
        if(chapters!=null&&chapters.length()>0){
            StringBuilder builders=new StringBuilder();
            for(int i=0;i<chapters.length();i++){
               builders.append(new ChapterBean2().parseChapter(chapters.optJSONObject(i)));
               // A single chapter yields just its name with no suffix. For names A, B and C the
               // loop gives "A,B,C话": commas between names and 话 after the last one.
               if(chapters.length()==1){
                   continue;
               }
               if((chapters.length()-1)==i){
                   builders.append("话");
               }
               else
                   builders.append(",");
            }
            this.chapterText=builders.toString();
        }
    }
}
