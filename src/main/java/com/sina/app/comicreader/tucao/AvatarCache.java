/*
 * Caches circle-cropped danmaku avatars by avatar URL. resolveAvatar counts each danmaku once and
 * returns a loaded drawable or the placeholder, starting at most one Glide load per URL.
 * releaseAvatar lowers the count and, at zero, frees the drawable and cancels a running load.
 * release clears everything at once.
 */
package com.sina.app.comicreader.tucao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sina.app.comicreader.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.HashMap;
import java.util.Map;

public class AvatarCache {

    /**
     * Glide targets of loads still running, so each URL is fetched once and its load can be
     * cancelled.
     */
    private Map<String, Target> loadingTargets = new HashMap<>();
    private Map<String, Integer> refCounts = new HashMap<>();
    /**
     * Loaded drawables; a key mapped to null means the load failed.
     */
    private Map<String, Drawable> bitmaps = new HashMap<>();

    private Drawable placeholder;

    public Drawable resolveAvatar(final Context context, final Danmaku danmaku, int size) {

        if (placeholder == null) {
            // Loaded on first use and reset to null by release, so the next call loads it again.
            placeholder = context.getResources().getDrawable(R.mipmap.tucao_icon_default);
        }

        if (TextUtils.isEmpty(danmaku.avatar)) {
            return placeholder;
        }

        // The flag on the danmaku keeps repeated draws of the same danmaku from raising the count
        // more than once.
        if (!danmaku.avatarCounted) {
            danmaku.avatarCounted = true;
            Integer ref = refCounts.get(danmaku.avatar);
            if (ref != null) {
                refCounts.put(danmaku.avatar, ref + 1);
            } else {
                refCounts.put(danmaku.avatar, 1);
            }
        }

        // A null entry marks an avatar that failed to load
        if (bitmaps.containsKey(danmaku.avatar)) {
            Drawable result = bitmaps.get(danmaku.avatar);
            if (result == null) {
                result = placeholder;
            }
            return result;
        }
        // Nothing loaded yet: start a load if none is running, and show the placeholder until the
        // listener fills bitmaps.
        startLoad(context, danmaku, size);
        return placeholder;
    }

    private void startLoad(final Context context, final Danmaku danmaku, int size) {
        if (loadingTargets.containsKey(danmaku.avatar)) {
            return;
        }
        // into(size, size) returns the target, which is stored so releaseAvatar or release can
        // clear the request.
        loadingTargets.put(danmaku.avatar, Glide
                .with(context)
                .load(danmaku.avatar)
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CropCircleTransformation(context))
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        loadingTargets.remove(danmaku.avatar);
                        if (!bitmaps.containsKey(danmaku.avatar)) {
                            bitmaps.put(danmaku.avatar, null);
                        }
                        // Returning true means Glide sets nothing on the target; the drawable is
                        // only read from bitmaps on a later draw.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadingTargets.remove(danmaku.avatar);
                        bitmaps.put(danmaku.avatar, new BitmapDrawable(context.getResources(), resource));
                        return true;
                    }
                })
                .into(size, size));
    }

    public void releaseAvatar(Danmaku danmaku) {
        if (TextUtils.isEmpty(danmaku.avatar)) {
            return;
        }
        Integer ref = refCounts.get(danmaku.avatar);
        // Only a danmaku that was counted may lower the count; a count that falls to 0 is left for
        // the block below to remove.
        if (ref != null && danmaku.avatarCounted) {
            danmaku.avatarCounted = false;
            ref--;
            if (ref > 0) {
                refCounts.put(danmaku.avatar, ref);
            }
        }
        // With no count left, drop the drawable or failure marker so a later resolve loads again,
        // and cancel any load still running.
        if (ref == null || ref <= 0) {
            refCounts.remove(danmaku.avatar);
            bitmaps.remove(danmaku.avatar);
            Target target = loadingTargets.remove(danmaku.avatar);
            if (target != null) {
                Glide.clear(target);
            }
        }
    }

    public void release() {
        if (!loadingTargets.isEmpty()) {
            for (Target target : loadingTargets.values()) {
                Glide.clear(target);
            }
        }
        placeholder = null;
        loadingTargets.clear();
        refCounts.clear();
        bitmaps.clear();
    }
}
