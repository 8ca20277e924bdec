package com.torsavel.play.comic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyrolin.p2f.cartoon.CacheFiles;
import com.cyrolin.p2f.cartoon.PageInfo;
import com.cyrolin.p2f.p2fplayer.PlayerPageState;
import com.sina.vcomic.ui.ComicPlayActivity;
import com.torsavel.vcomic.download.DownloadManager;
import com.torsavel.vcomic.utils.CacheUtil;

import java.io.File;
import java.util.Vector;

/**
 * The tucao bubbles of the page the reader shows, over its player. loadTucao reads the page's tucao
 * (comic/tc_batch_list for the page's image_id), kept in the tucao cache folder as "tc_" plus the
 * page image's name until the reader clears it. Each bubble sits at its point, given in pixels of
 * the original image from its centre, on the page's rect on screen (the zoom rect while a frame is
 * zoomed in).
 */
public class TucaoRelativeLayout extends RelativeLayout {
    private static final String TUCAO_URL =
            "http://api.comicserver.example/client/comic/tc_batch_list?image_id_list=%s&row_num=20";
    private final ComicPlayActivity activity;
    private int imageWidth;
    private int imageHeight;
    private RectF pageRect;
    private RectF zoomRect;
    private String name;
    private int page;

    public TucaoRelativeLayout(Context context) {
        super(context);
        activity = (ComicPlayActivity) context;
    }

    /** The original image's size, which the bubbles' points are given in. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setRects(RectF pageRect, RectF zoomRect) {
        this.pageRect = pageRect;
        this.zoomRect = zoomRect;
    }

    public void loadTucao(final String name, final int page, int width, int height) {
        this.name = name;
        this.page = page;
        setImageSize(width, height);
        dismissTucao();
        Vector<PageInfo> pages = activity.player.getPages();
        final String imageId = page < pages.size() ? pages.get(page).imageId : null;
        if (name == null || imageId == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONArray items = read(name, imageId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (page == TucaoRelativeLayout.this.page && name.equals(TucaoRelativeLayout.this.name)) {
                            show(items);
                        }
                    }
                });
            }
        }).start();
    }

    public void dismissTucao() {
        removeAllViews();
    }

    /** Loads the page's tucao again (from the server when the reader cleared the cache), where the page is now. */
    public void refresh() {
        PlayerPageState state = activity.player.getInnerPages();
        if (state != null) {
            setRects(state.pageRect, state.zoomRect);
        }
        if (name != null) {
            loadTucao(name, page, imageWidth, imageHeight);
        }
    }

    private JSONArray read(String name, String imageId) {
        String dir = CacheUtil.getTucaoCacheDir();
        File cache = dir == null ? null : new File(dir + "tc_" + name);
        try {
            byte[] data;
            if (cache != null && cache.exists()) {
                data = CacheFiles.read(activity, cache.getPath());
            } else {
                data = DownloadManager.get(String.format(TUCAO_URL, imageId), null);
                if (cache != null) {
                    CacheFiles.write(activity, cache.getPath(), data);
                }
            }
            JSONObject lists = JSON.parseObject(new String(data, "UTF-8")).getJSONObject("data");
            return lists == null ? null : lists.getJSONArray(imageId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void show(JSONArray items) {
        removeAllViews();
        RectF rect = zoomRect != null ? zoomRect : pageRect;
        if (items == null || rect == null || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            String text = item.getString("txtstr");
            if (text == null || text.length() == 0) {
                continue;
            }
            TextView bubble = new TextView(getContext());
            bubble.setText(text);
            bubble.setTextColor(Color.BLACK);
            bubble.setBackgroundColor(0xddffffff);
            bubble.setPadding(8, 4, 8, 4);
            LayoutParams params = new LayoutParams(-2, -2);
            params.leftMargin = (int) (rect.left + (item.getFloatValue("x") + imageWidth / 2f) * rect.width() / imageWidth);
            params.topMargin = (int) (rect.top + (item.getFloatValue("y") + imageHeight / 2f) * rect.height() / imageHeight);
            addView(bubble, params);
        }
    }
}
