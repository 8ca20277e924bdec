/*
 * Cuts one horizontal strip out of a tall image so that a long page can load as several pieces,
 * each cached under its own id. The height is split into count strips, and the strip at index is
 * copied out, shrunk to the requested width when the source is wider.
 */
package com.sina.app.comicreader.comic.scroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 长图截取
 */
public class ImageSliceTransformation extends BitmapTransformation {

    /**
     * Zero-based and valid from 0 to count - 1. count must be positive because it divides the
     * height.
     */
    private int index;
    private int count;

    public ImageSliceTransformation setOverlap(boolean overlap) {
        this.overlap = overlap;
        return this;
    }

    private boolean overlap;

    public ImageSliceTransformation(Context application, int index, int count) {
        super(application);
        this.index = index;
        this.count = count;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Matrix matrix = null;
        // The same ratio is used on both axes, so the aspect ratio is kept, and a narrower source
        // is never enlarged.
        if (outWidth > 0 && outHeight > 0) {
            if (outWidth < width) {
                final float widthPercentage = (float) outWidth / width;
                matrix = new Matrix();
                matrix.postScale(widthPercentage, widthPercentage);
            }
        }
        int top, pieceHeight;
        // Integer division, so the last strip takes the remainder.
        pieceHeight = height / count;
        //边缘与相邻分片重叠一像素
        if (overlap) {
            // For example, height 1000 and count 3 give pieceHeight 333. With overlap the strips
            // run 0-334, 332-667 and 665-1000, and without it 0-333, 333-666 and 666-1000, with
            // each end exclusive.
            top = index == 0 ? 0 : index * pieceHeight - 1;
            pieceHeight = index == count - 1 ? height - top : (index + 1) * pieceHeight + 1 - top;
        } else {
            top = index * pieceHeight;
            if (index == count - 1) {
                pieceHeight = height - index * pieceHeight;
            }
        }
        return Bitmap.createBitmap(toTransform, 0, top, width, pieceHeight, matrix, false);
    }

    @Override
    public String getId() {
        // The cache id separates slices by count, index and overlap.
        return "count#" + count + "position#" + index + "overlap#" + overlap;
    }
}
