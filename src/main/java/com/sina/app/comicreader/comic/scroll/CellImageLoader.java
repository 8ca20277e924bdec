/*
 * Loads one comic page's image through Glide and hands each result to a listener, either as one
 * whole drawable or as one bitmap slice out of several. A caller binds a page with a slice count
 * and a target size, then asks for slice indexes to be loaded or cancelled as they come near or
 * move away. requests keeps the Glide target of each started index so it can be cleared later, and
 * loadingStates stops a second load of an index while one is in flight. Binding a new page first
 * clears the requests held for the previous one.
 */
package com.sina.app.comicreader.comic.scroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.sina.app.comicreader.comic.messages.ComicPage;

import java.util.HashMap;
import java.util.Map;

public class CellImageLoader {
    /**
     * Glide target for each index that has been started; entries stay after the load finishes, so
     * cancelLoad and clear also release finished loads.
     */
    private Map<Integer, Target> requests = new HashMap<>();
    /**
     * True while an index's load is in flight; success, failure and cancelLoad all set it back to
     * false.
     */
    private Map<Integer, Boolean> loadingStates = new HashMap<>();
    private ComicPage page;
    private Context mContext;
    private ImageLoadListener listener;
    private int mCount;
    private int mWidth;
    private int mHeight;

    interface ImageLoadListener {
        void onBitmapLoaded(int index, Bitmap bitmap);
        void onDrawableLoaded(int index, Drawable drawable);
    }

    public CellImageLoader(Context context, ImageLoadListener listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * The fields are set before clear and onBind, so every load started afterwards uses the new
     * page, count and size; a count above 1 makes load use the sliced path.
     */
    public void bind(ComicPage page, int count , int width, int height) {
        this.page = page;

        this.mCount = count;
        this.mWidth = width;
        this.mHeight = height;

        clear();

        onBind();
    }

    public void requestLoad(int index) {
        // An absent or false entry means nothing is in flight for this index, so repeated calls
        // while a load is pending start no duplicate request.
        if (!loadingStates.containsKey(index) || !loadingStates.get(index)) {
            load(index);
        }
    }

    public void cancelLoad(int index) {
        // Indexes that were never requested are ignored; a cancelled index can be loaded again
        // because its flag goes back to false.
        if (requests.containsKey(index)) {
            Glide.clear(requests.get(index));
            requests.remove(index);
            loadingStates.put(index, false);
        }
    }

    public void clear() {
        // Glide.clear cancels and releases each target's request, so callbacks for the old page do
        // not arrive after a rebind.
        if (!requests.isEmpty()) {
            for (Map.Entry<Integer, Target> e : requests.entrySet()) {
                Glide.clear(e.getValue());
            }
            requests.clear();
            loadingStates.clear();
        }
    }

    private void onBind() {

    }

    private void load(final int index) {
        // Marked before the request starts, so requestLoad refuses repeats until a callback or
        // cancelLoad resets it.
        loadingStates.put(index, true);
        // With count 3, indexes 0, 1 and 2 each start their own request for the same source at
        // mWidth x mHeight, and ImageSliceTransformation is given that index and the total count.
        if (mCount > 1) {
            // Each slice of a tall image is loaded as its own bitmap
            requests.put(index, Glide.with(mContext).load(page.getTarget()).asBitmap().priority(Priority.IMMEDIATE).dontAnimate().override(mWidth, mHeight)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new BitmapTransformation[]{
                            new ImageSliceTransformation(mContext, index, mCount).setOverlap(true)})
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The flag is reset before the listener runs, so a request made from
                            // inside the callback is not refused.
                            loadingStates.put(index, false);
                            if (listener != null) {
                                listener.onBitmapLoaded(index, resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failure only clears the flag, so a later requestLoad can retry;
                            // the listener hears nothing.
                            loadingStates.put(index, false);
                        }
                    }));
        } else {
            // A single-slice page gets no transformation and is delivered through onDrawableLoaded
            // instead of onBitmapLoaded.
            requests.put(index, Glide.with(mContext).load(page.getTarget()).dontAnimate().override(mWidth, mHeight).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    loadingStates.put(index, false);
                    if (listener != null) {
                        listener.onDrawableLoaded(index, resource);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    loadingStates.put(index, false);
                }
            }));
        }

    }
}
