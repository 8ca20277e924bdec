/*
 * A vertical reader cell that shows one comic page: a page number text sits behind the image area,
 * with a TucaoView overlay drawn on top. setSection sizes the cell from the page's aspect ratio,
 * splits a page taller than the screen into several slices with one ImageView each, and rebinds
 * the CellImageLoader to that page and slice count. The scrolling parent calls updateVisibility
 * with its scroll position and zoom scale; each slice is shown or hidden, loaded when within one
 * extra viewport of the visible band, and cancelled and emptied when farther away. Loader
 * callbacks fill the matching ImageView and mark it in loadedStates; detaching from the window
 * releases the loads and images.
 */
package com.sina.app.comicreader.comic.scroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.comicreader.util.DisplayUtils;
import com.sina.app.comicreader.comic.messages.ComicPage;
import com.sina.app.comicreader.tucao.TucaoView;

import java.util.HashMap;
import java.util.Map;

public class ImageCell<S extends ComicPage> extends RelativeLayout implements CellImageLoader.ImageLoadListener {
    private S section;

    /**
     * Cell width in pixels given by the caller; mHeight is the page height at that width.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Decode size for the loader: the width is capped at the page's own width and the height keeps
     * its ratio.
     */
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Number of image slices; 1 unless the decode height exceeds the screen height.
     */
    private int count = 1;
    private TextView mTextView;
    private LinearLayout imageContainer;
    private CellImageLoader imageLoader;

    /**
     * Padding of 2dp above and below the image, counted twice in getComputeHeight.
     */
    private int diverPixelHeight;
    private TucaoView tucaoView;

    /**
     * True for slice indexes whose ImageView currently holds an image; the loader's in-flight
     * flags are kept separately.
     */
    private Map<Integer, Boolean> loadedStates = new HashMap<>();
    /**
     * Slice index to ImageView, rebuilt by updateImageViews on every setSection.
     */
    private Map<Integer, ImageView> imageViews = new HashMap<>();

    public ImageCell(Context context, @NonNull S section, int width) {
        super(context);
        this.mWidth = width;
        // Children added later are drawn on top: the text first, then the image container, then
        // the TucaoView; setSection runs last because it needs all of them and the loader.
        this.diverPixelHeight = dpToPx(context, 2);
        this.setPadding(0, diverPixelHeight, 0, diverPixelHeight);
        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(25);
        mTextView.setTextColor(0xff454545);
        addView(mTextView, -1, -1);
        imageContainer = new LinearLayout(context);
        imageContainer.setOrientation(LinearLayout.VERTICAL);
        addView(imageContainer, -1, -1);
        imageLoader = new CellImageLoader(getContext(), this);

        tucaoView = new TucaoView(context);
        tucaoView.setPadding(0, diverPixelHeight, 0, diverPixelHeight);
        addView(tucaoView, -1, -1);
        setSection(section);
    }

    public void setSection(@NonNull S section) {
        this.section = section;
        loadedStates.clear();
        // The ImageViews stay empty until an image arrives, so this number shows through while a
        // page is loading.
        mTextView.setText(String.valueOf(section.position + 1));
        // getCellLayoutParams also sets scaledWidth, scaledHeight and mHeight, so it has to run
        // before count is derived from scaledHeight.
        setLayoutParams(getCellLayoutParams());
        // Tall images are split into several slices, each at most one screen high
        if (scaledHeight > DisplayUtils.getScreenHeight(getContext())) {
            // With a screen height of 1920 and scaledHeight 4000, count is 4000 / 1920 + 1 = 3
            // slices.
            count = (scaledHeight / DisplayUtils.getScreenHeight(getContext())) + 1;
        } else {
            count = 1;
        }
        updateImageViews();
        imageLoader.bind(section, count, scaledWidth, scaledHeight);
        tucaoView.setSection(section);
    }

    private void updateImageViews() {
        // Existing child ImageViews are reused in order; only those beyond the new count are
        // removed.
        imageViews.clear();

        if (imageContainer.getChildCount() > count) {
            imageContainer.removeViews(count, imageContainer.getChildCount() - count);
        }

        // A single image fills the whole container and is center-cropped.
        if (count <= 1) {
            ImageView iv = (ImageView) imageContainer.getChildAt(0);
            if (iv == null) {
                iv = new ImageView(getContext());
                imageContainer.addView(iv, -1, -1);
            } else {
                iv.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.put(0, iv);
        } else {
            for (int i = 0; i < count; i++) {
                ImageView iv = (ImageView) imageContainer.getChildAt(i);
                if (iv == null) {
                    iv = new ImageView(getContext());
                    imageContainer.addView(iv);
                }
                // Slice views split mHeight rather than scaledHeight; with mHeight 3001 and count
                // 3, h is 1000 and the last slice takes 3001 - 2000 = 1001, so the slices add up
                // to mHeight.
                int h = mHeight / count;
                iv.setPadding(0, i == 0 ? 0 : -1, 0, i == count - 1 ? 0 : -1);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, h);
                if (i == count - 1) {
                    params.height = mHeight - h * (i);
                }
                iv.setLayoutParams(params);
                imageViews.put(i, iv);
            }
        }
    }

    public S getSection() {
        return section;
    }

    /**
     * Image height plus the padding on both sides; for example 4500 plus 2 x 6 at a density of 3
     * gives 4512.
     */
    public int getComputeHeight() {
        return mHeight + getmDiverPixelHeight() * 2;
    }

    /**
     * Cell and slice positions are unscaled, so they are multiplied by scale before being compared
     * with scrollY and height. offset widens the band around the viewport by (scale - 0.75) x
     * height on each side: 250 at scale 1 with height 1000, 0 at scale 0.75 and negative below it.
     * Returns true only when the cell overlaps the viewport without that offset.
     */
    public boolean updateVisibility(int scrollY, float scale, int height) {
        boolean withinViewable = false;
        if (!imageViews.isEmpty()) {
            float offset = (scale - 0.75f) * height;
            for (Map.Entry<Integer, ImageView> e : imageViews.entrySet()) {
                int index = e.getKey();
                ImageView imageView = e.getValue();
                // Slice edges are relative to the cell, so getTop() moves them into the parent's
                // space before scaling.
                float viewBot = (getTop() + imageView.getBottom()) * scale;
                float viewTop = (getTop() + imageView.getTop()) * scale;
                if (viewBot >= scrollY - offset && viewTop <= scrollY + height + offset) {
                    if (imageView.getVisibility() != View.VISIBLE) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                } else if (imageView.getVisibility() != View.INVISIBLE) {
                    imageView.setVisibility(View.INVISIBLE);
                }

                // The load band reaches one more full viewport height past the visible band on
                // each side, so slices just out of view stay loaded but invisible, and only those
                // beyond it are cancelled and emptied.
                if (viewBot >= scrollY - offset - height && viewTop <= scrollY + height + offset + height) {
                    // Loaded slices are skipped here, and requestLoad itself skips slices already
                    // in flight.
                    if (loadedStates.containsKey(index) && loadedStates.get(index)) {
                        continue;
                    }
                    imageLoader.requestLoad(index);
                } else {
                    imageLoader.cancelLoad(index);
                    // Only slices that were filled are emptied and forgotten, so they load again
                    // when they return to the band.
                    if (loadedStates.containsKey(index) && loadedStates.get(index)) {
                        imageView.setImageDrawable(null);
                        loadedStates.remove(index);
                    }
                }
            }

            if (getBottom() * scale > scrollY && getTop() * scale < scrollY + height) {
                withinViewable = true;
                tucaoView.setVisibility(View.VISIBLE);
                // The clip is in unscaled cell space: top is how far the widened viewport starts
                // below the cell top, floored at 0. With getTop 1000, getBottom 3000, scale 1,
                // scrollY 1200, height 800 and offset 200: top is 1000 - 1000 = 0, bottom is 3000
                // - 2200 = 800, and with a cell height of 2000 maxBottom is 1200.
                float top = Math.max((scrollY - offset) / scale - getTop(), 0);
                float bottom = (getBottom() - (scrollY + height + offset) / scale);
                float computeHeight = getComputeHeight();
                float maxBottom = computeHeight - Math.max(bottom, 0);
                tucaoView.setClipBounds((int) top, (int) maxBottom, mWidth);
            } else {
                tucaoView.setVisibility(View.INVISIBLE);
            }
        }
        return withinViewable;
    }

    @Override
    public void setVisibility(int visibility) {
        // Setting the same visibility again is skipped, so updateVisibility can call this on every
        // scroll.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }

    public int getmDiverPixelHeight() {
        return diverPixelHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the loader's Glide targets and empties every slice view when the cell leaves
        // the window.
        recycle();
    }

    @Override
    public void onBitmapLoaded(int index, Bitmap bitmap) {
        // Results for indexes missing from imageViews are dropped, for example a slice that no
        // longer exists after a rebind to fewer slices.
        if (imageViews.containsKey(index)) {
            imageViews.get(index).setImageBitmap(bitmap);
            loadedStates.put(index, true);
        }
    }

    @Override
    public void onDrawableLoaded(int index, Drawable drawable) {
        if (imageViews.containsKey(index)) {
            imageViews.get(index).setImageDrawable(drawable);
            loadedStates.put(index, true);
        }
    }

    private void recycle() {
        imageLoader.clear();
        clearImageDrawables();
    }

    private void clearImageDrawables() {
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            ((ImageView) imageContainer.getChildAt(i)) .setImageDrawable(null);
        }
    }

    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    private LinearLayout.LayoutParams getCellLayoutParams() {
        // With mWidth 1080 and a 720 x 3000 page: scaledWidth is 720, scaledHeight 3000, and
        // mHeight 1080 x 3000 / 720 = 4500.
        scaledWidth = mWidth > section.width ? ((int) section.width) : mWidth;
        scaledHeight = (int) (scaledWidth * section.height / section.width);
        mHeight = (int) (mWidth * section.height / section.width);
        return new LinearLayout.LayoutParams(mWidth, getComputeHeight());
    }
}
