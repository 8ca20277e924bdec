/*
 * Shows its drawable through an image matrix, with the zoom over the fitted size kept beside it in
 * scale. Pinch and double tap go through zoomTo, and drags move the matrix directly. Both paths
 * end in fixTranslation, which keeps the image centred or covering the view. A new drawable or a
 * new size resets to the fitted view. canScrollHorizontally reports hidden content only while
 * zoomed, so a parent that asks it can tell a drag inside the image from one past its edge.
 */
package com.sina.app.comicreader.comic.pager.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的页图：图片居中适配显示，双指或双击放大（最大 maxScale），放大后可拖动；单击交给 OnClickListener。
 */
public class TouchImageView extends ImageView {

    /**
     * Holds fit, zoom and pan together; scale must stay in step with it, since zoomTo scales by a
     * ratio to scale.
     */
    private Matrix matrix = new Matrix();
    /**
     * Zoom over the fitted size, 1 when the whole image fits the view.
     */
    private float scale = 1f;
    private float maxScale = 3f;
    /**
     * The page this view shows, set by GalleryCache.bindUrl.
     */
    String boundUrl;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Each pinch step multiplies the current zoom, and zoomTo clamps the product to
        // 1..maxScale.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning is off at fitted size and during a pinch, so the two gestures don't both
                // move the matrix.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    // The scroll distances are old position minus new, so negating them makes the
                    // image follow the finger.
                    matrix.postTranslate(-dx, -dy);
                    fixTranslation();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between fitted and fully zoomed, centred on the tapped point.
                zoomTo(scale > 1f ? 1f : maxScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap wait has passed, so a double tap never also
                // clicks.
                return performClick();
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Back to the whole image fitted and centred in the view.
     */
    public void resetZoom() {
        Drawable d = getDrawable();
        // The matrix check is needed because ImageView's constructor can set a drawable before
        // this class's field initialisers run.
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: an 800x1200 image in a 1080x1920 view gives fit = min(1.35, 1.6) = 1.35, so it
        // is drawn 1080x1620 with 150 px above and below.
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * True while the zoomed image still has hidden content on that side (direction < 0: left).
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (scale <= 1f || getDrawable() == null) {
            return false;
        }
        RectF rect = getImageRect();
        // The 1 px margin stops rounding in the mapped edges from reporting content at an exact
        // edge.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consuming the event keeps the later move and up events coming to both detectors.
        return true;
    }

    private void zoomTo(float target, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        target = Math.max(1f, Math.min(maxScale, target));
        // The matrix already holds the old zoom, so it is scaled by the ratio: going from 2 to 3
        // posts a factor of 1.5.
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        fixTranslation();
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void fixTranslation() {
        RectF rect = getImageRect();
        matrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Centres content smaller than the view, otherwise keeps the view covered by it.
     */
    private static float fix(float start, float end, float size) {
        // Example for a 1000 px view: content at 0..600 is shifted by 200 to 200..800, and content
        // at 100..1700 is shifted by -100.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
