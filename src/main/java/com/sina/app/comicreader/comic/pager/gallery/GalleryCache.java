package com.sina.app.comicreader.comic.pager.gallery;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.sina.app.comicreader.util.DisplayUtils;

/**
 * 大图缓存：超过最大纹理尺寸的页图缩小后显示，缩小结果按页 url 缓存（当前页和左右两页）。
 */
public class GalleryCache {

    public interface LoadListener {
        void onLoadStart();

        void onLoadComplete();

        void onLoadError(Exception e);
    }

    private static final LruCache<String, Bitmap> cache = new LruCache<>(3);

    /**
     * Marks the page a view shows, so a late result for another page is not put on it.
     */
    public static void bindUrl(TouchImageView view, String url) {
        view.boundUrl = url;
    }

    /**
     * Shows bitmap on view scaled down to fit getMaxImageSize. key names the page; null means the
     * url bound to the view (a page with no url is not cached).
     */
    public static void showLargeBitmap(TouchImageView view, Bitmap bitmap, String key, LoadListener listener) {
        if (key == null) {
            key = view.boundUrl;
        }
        listener.onLoadStart();
        try {
            Bitmap scaled = key == null ? null : cache.get(key);
            if (scaled == null) {
                float ratio = (float) DisplayUtils.getMaxImageSize() / Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (ratio >= 1) {
                    scaled = bitmap;
                } else {
                    // Only own copies are kept: Glide may reuse the bitmap it handed over.
                    scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                            Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
                    if (key != null) {
                        cache.put(key, scaled);
                    }
                }
            }
            if (TextUtils.equals(key, view.boundUrl)) {
                view.setImageBitmap(scaled);
            }
            listener.onLoadComplete();
        } catch (OutOfMemoryError e) {
            listener.onLoadError(new Exception(e));
        }
    }

    public static void clearCache() {
        cache.evictAll();
    }
}
