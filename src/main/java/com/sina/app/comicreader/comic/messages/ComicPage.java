/*
 * Describes one page image and builds pages from three sources: a local file path, a zip entry
 * wrapped in ZipImageModel, or a JSON response listing remote images. getTarget picks what the
 * image loader should load, preferring the zip entry, then a readable local file, then the url.
 * The file and zip parsers measure the image by decoding only its bounds, and they mark the page
 * invalid when a side is not positive. The JSON parser takes the sizes as given.
 */
package com.sina.app.comicreader.comic.messages;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sina.app.comicreader.glide.ZipImageModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: Section 加载单元<br>
 */
public class ComicPage {

    /**
     * Index of the PageGroups group this page falls in; createGroups sets it, and it stays 0 for
     * lists of 20 pages or fewer.
     */
    @com.orm.dsl.Ignore
    public int groupIndex = 0;

    public String url;//图片外链
    public String localUrl;//本地图片地址
    public float width;
    public float height;
    @com.orm.dsl.Ignore
    public int position;
    @com.orm.dsl.Ignore
    public boolean isValid = true;//章节合法性

    public int originalWidth;
    public int originalHeight;

    @com.orm.dsl.Column(name = "CHAPTER_ID")
    public String chapter_id;
    @com.orm.dsl.Column(name = "IMAGE_ID", unique = true)
    public String image_id;

    @com.orm.dsl.Ignore
    public transient ZipImageModel glideZip;

    /**
     * Returns the ZipImageModel, a local path String or the url String (possibly null), so callers
     * must accept any of these model types.
     */
    public Object getTarget() {
        Object target;
        if (glideZip != null) {
            target = glideZip;
        } else {
            //网络 本地加载方式 优先加载本地的
            if (!TextUtils.isEmpty(localUrl)) {
                File file = new File(localUrl);
                // A localUrl that no longer exists or can't be read falls back to the remote url.
                if (file.exists() && file.canRead()) {
                    target = localUrl;
                } else {
                    target = url;
                }
            } else {
                target = url;
            }
        }
        return target;
    }


    public static ComicPage parse(String path, int position, Chapter chapter) {
        ComicPage p = new ComicPage();
        // The file path goes into url, not localUrl, so getTarget returns it without the existence
        // check.
        p.url = path;
        p.chapter_id = chapter.chapter_id;
        p.position = position;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; a file that
        // can't be decoded leaves them non-positive, which the check below marks invalid.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        p.height = options.outHeight;
        p.width = options.outWidth;

        if (p.height <= 0 || p.width <= 0) {
            p.isValid = false;
        }
        return p;
    }

    // 从ZIP文件中解析
    public static ComicPage parse(ZipImageModel path, int position) {
        // If opening or reading the entry throws an IOException, the sizes stay at 0 and the page
        // is marked invalid below.
        ComicPage p = new ComicPage();
        p.glideZip = path;
        p.position = position;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream in = path.getInputStream();
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        p.height = options.outHeight;
        p.width = options.outWidth;

        if (p.height <= 0 || p.width <= 0) {
            p.isValid = false;
        }
        return p;
    }


    /**
     * Walks data.json_content.page in the response, and any missing key throws JSONException;
     * image_num is set only for a non-empty array, and each page gets its array index as position.
     */
    public static List<ComicPage> parse(Chapter chapter, String data) throws JSONException {
        List<ComicPage> pages = new ArrayList<>();
        JSONObject json = new JSONObject(data);
        json = json.getJSONObject("data");
        json = json.getJSONObject("json_content");
        JSONArray array = json.getJSONArray("page");
        if (array.length() > 0) {
            chapter.image_num = array.length();
            for (int i = 0; i < array.length(); i++) {
                pages.add(ComicPage.parse(i, chapter, array.getJSONObject(i)));
            }
        }
        return pages;
    }

    /**
     * Width and height come straight from the JSON ints, and isValid stays true because nothing is
     * decoded.
     */
    public static ComicPage parse(int position, Chapter chapter, JSONObject json) throws JSONException {
        ComicPage page = new ComicPage();
        page.chapter_id = chapter.chapter_id;
        page.position = position;
        page.url = json.getString("mobileImgUrl");
        page.width = json.getInt("mobileImgWidth");
        page.height = json.getInt("mobileImgHeight");
        return page;
    }

}
