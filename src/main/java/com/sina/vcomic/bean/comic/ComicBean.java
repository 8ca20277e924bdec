/*
 * Builds a comic's profile from the main comic JSON. It then optionally adds counters from
 * args[0], and the user's favourite flag and reading history from args[1]. Reading history comes
 * from the response when present, and from the local store only when the network is down. The
 * cover URL is rewritten through a sizing helper with the "_b" suffix.
 */
package com.sina.vcomic.bean.comic;

import android.text.Html;
import android.text.TextUtils;

import com.sina.vcomic.db.HistoryBean;
import com.sina.vcomic.util.ImageUrlUtil;
import com.sina.vcomic.util.NetworkUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class ComicBean implements Serializable, Parser<ComicBean> {
    public String comic_id, sina_user_id, sina_nickname, sina_object_id;
    public String comic_name, cover, channel_show, upload_type, description, status;
    public boolean is_end;
    public long click_num, favorite_num, comment_num, credit_ticket_num;
    public boolean isFavComic; //是否是收藏漫画
    public HistoryBean mHistoryBean; //阅读记录

    /**
     *
     * @param value 漫画信息
     * @param args argv[0] 漫画统计信息
     *             argv[1] 收藏及历史记录
     * @return this
     * @throws JSONException
     */
    @Override
    public ComicBean parse(Object value, Object... args) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            // comic_id is required: getString throws JSONException when it is absent, and the id
            // also keys the history parse and the local history lookup below.
            comic_id = json.getString("comic_id");
            sina_user_id = json.optString("sina_user_id");
            sina_nickname = json.optString("sina_nickname");
            sina_object_id = json.optString("sina_object_id");
            comic_name = json.optString("name");
            if (!TextUtils.isEmpty(comic_name)) {
                // Html.fromHtml strips markup and decodes entities, so "A&amp;B" becomes "A&B".
                comic_name = Html.fromHtml(comic_name).toString();
            }

            cover = ImageUrlUtil.buildSizedImageUrl(json.optString("cover"), "_b");
            // Only a value of 1 counts as finished. A missing key defaults to 0, which means
            // ongoing.
            is_end = json.optInt("is_end", 0) == 1;
            channel_show = json.optString("channel_show");
            upload_type = json.optString("upload_type");
            description = json.optString("description");
            status = json.optString("status");

            // Each extra argument is checked by position and type. A null or non-JSONObject slot
            // is skipped, and its fields keep their previous values.
            if (args != null) {
                if (args.length > 0 && args[0] instanceof JSONObject) {
                    JSONObject comicExtra = (JSONObject) args[0];
                    click_num = comicExtra.optLong("click_num");
                    favorite_num = comicExtra.optLong("favorite_num");
                    comment_num = comicExtra.optLong("comment_num");
                    credit_ticket_num = comicExtra.optLong("credit_ticket_num", 0);
                }

                if (args.length > 1 && args[1] instanceof JSONObject) {
                    JSONObject userInfo = (JSONObject) args[1];

                    String favStatus = userInfo.optString("is_fav_comic");

                    // Any value other than exactly "no" marks the comic as favourited, including
                    // the empty string that optString returns for a missing key.
                    if (favStatus != null && !"no".equals(favStatus)) {
                        isFavComic = true;
                    } else {
                        isFavComic = false;
                    }

                    Object historyObject = userInfo.opt("read_history");
                    if (historyObject instanceof JSONObject) {
                        mHistoryBean = new HistoryBean().parse(historyObject, comic_id);
                    } else {
                        // When the response has no history object and the network is up,
                        // mHistoryBean keeps its earlier value, which is null on a fresh bean.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            mHistoryBean = HistoryBean.findWithComicId(comic_id);
                        }
                    }

                }
            }

        }
        return this;
    }
}
