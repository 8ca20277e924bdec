package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for GifView (com.ant.liao; the library is not served): plays a GIF given as bytes with
 * android.graphics.Movie, scaled to fit the view and centred. Bytes that Movie cannot decode are
 * shown as a still image when BitmapFactory can.
 */
public class GifView extends View {
    private static final int FRAME_DELAY_MS = 40;

    private Movie movie;
    private Bitmap still;
    private long startTime;
    private boolean destroyed;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(byte[] data) {
        destroyed = false;
        movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
        if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
            movie = null;
        }
        still = movie == null && data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        startTime = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    /** Stops playing and lets the image go. */
    public void destroy() {
        destroyed = true;
        movie = null;
        still = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
        int height = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
        int height = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
        if (width == 0 || height == 0) {
            return;
        }
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) availableWidth / width, (float) availableHeight / height);
        canvas.save();
        canvas.translate(getPaddingLeft() + (availableWidth - width * scale) / 2,
                getPaddingTop() + (availableHeight - height * scale) / 2);
        canvas.scale(scale, scale);
        if (movie != null) {
            int duration = movie.duration();
            movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
            movie.draw(canvas, 0, 0);
        } else {
            canvas.drawBitmap(still, 0, 0, null);
        }
        canvas.restore();
        if (movie != null && !destroyed && movie.duration() > 0) {
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}
