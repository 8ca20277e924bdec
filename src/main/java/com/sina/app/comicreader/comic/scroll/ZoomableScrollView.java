/*
 * Adds pinch zoom, double-tap zoom and tap paging to a two-dimensional scroll view that has a
 * single content child. The scale is drawn by scaling the canvas. At 1 or above, the child is also
 * laid out larger so the scroll range grows. Both pinches and animations go through applyScale,
 * which clamps the scale and scrolls so the focus point stays in place. After a gesture or
 * animation ends, the scale is pulled back into the 1 to 2.5 range, and settle is posted once
 * nothing is busy.
 */
package com.sina.app.comicreader.comic.scroll;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

abstract class ZoomableScrollView extends TwoDimensionScrollView {

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private PointF focusPoint;
    //双击放大到的最大比例
    private final float doubleTapScale = 2.5f;
    //默认比例
    private final float defaultScale = 1f;
    //最大放大比例
    private final float maxScale = 3.125f;
    //最小放大比例
    private final float minScale = 0.75f;
    /**
     * At 1 the child is drawn at its measured size.
     */
    private float mScale = 1f;
    /**
     * While true, touches neither scroll nor zoom. A gesture that ends with up or cancel clears
     * it.
     */
    private boolean locked = false;
    private boolean scaling, animating;

    public float getScale() {
        return mScale;
    }

    public ZoomableScrollView(Context context) {
        super(context);
        init();
    }

    public ZoomableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        focusPoint = new PointF();
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    public boolean isBusy() {
        return scaling || animating;
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        canvas.save();
        // For example, width 1000 at scale 0.75 shifts the content by 125 px, which centres the
        // 750 px wide content.
        if (mScale < defaultScale) {//缩小时要进行偏移，使内容居中
            canvas.translate(getWidth() * (defaultScale - mScale) / 2, 0f);
        }
        canvas.scale(mScale, mScale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        boolean handled = true;
        // Turning the event into a cancel makes both detectors drop any gesture in progress, so no
        // zoom or tap starts mid-animation. The event is still reported as handled.
        if (animating) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            scaleDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
        } else if (!locked) {
            scaleDetector.onTouchEvent(ev);
            if (scaling) {//双指操作
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent
                        .ACTION_CANCEL) {
                    scaling = false;
                    // A pinch that ends below 1 animates back to 1, and one that ends above 2.5
                    // animates back to 2.5. Anything in between stays as it is and only settles.
                    if (mScale < defaultScale) {
                        animateScaleTo(defaultScale);
                    } else if (mScale > doubleTapScale) {
                        animateScaleTo(doubleTapScale);
                    } else {
                        scheduleSettle();
                    }
                }
            } else {//手指操作
                if (!isFlinging()) {
                    gestureDetector.onTouchEvent(ev);
                }
                handled = super.onTouchEvent(ev);
            }
        } else { //锁定时
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent
                    .ACTION_CANCEL) {
                locked = false;
                onLockChanged(false);
            }
        }
        return handled;
    }

    /**
     * Skips the base layout and sizes only the first child, so that child must exist before
     * layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //此布局过程可以使子视图在水平方向上得到适当的缩放。不重新layout的话，无法正确缩小。
        applyScaleLayout(mScale);
    }

    /**
     * At 1 or more the child gets its measured size times scale, so a width of 1080 at scale 2
     * becomes 2160. Below 1 it only returns to its measured size if an earlier zoom left it wider,
     * because shrinking is done by the canvas.
     */
    private void applyScaleLayout(float scale) {
        if (scale >= defaultScale) {
            getChildAt(0).layout(0, 0, Math.round(getChildAt(0).getMeasuredWidth() * scale),
                    Math.round(getChildAt(0).getMeasuredHeight() * scale));
        } else {//缩小时只从水平方向上进行缩小
            if (getChildAt(0).getWidth() > getChildAt(0).getMeasuredWidth()) {//水平放大过
                getChildAt(0).layout(0, 0, getChildAt(0).getMeasuredWidth(),
                        Math.round(getChildAt(0).getMeasuredHeight()));
            }
        }
    }

    /**
     * applyScale measures every later step of a pinch or double tap from these values.
     */
    private void saveScaleAnchor(float f, int x, int y, float fx, float fy) {
        startScale = f;
        startScrollX = x;
        startScrollY = y;
        focusX = fx;
        focusY = fy;
    }

    /**
     * mAnimatorListener clears animating and schedules settle when the animation ends or is
     * cancelled.
     */
    private void animateScaleTo(float scale) {
        animating = true;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mScale,
                scale);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener
                (new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        applyScale((Float) (animation.getAnimatedValue()));
                    }
                });
        valueAnimator.addListener(mAnimatorListener);
        valueAnimator.start();
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (detector.getScaleFactor() != 1) {
                applyScale(startScale * detector.getScaleFactor());
            }
            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            saveScaleAnchor(mScale, getScrollX(), getScrollY(), detector.getFocusX(),
                    detector.getFocusY());
            scaling = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }

    Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBusy()) {
                settle();
            }
        }
    };

    private float startScale, focusX, focusY;
    private int startScrollX, startScrollY;

    private void applyScale(float scale) {
        // Clamped to the range 0.75 to 3.125. An unchanged result skips layout, scrolling and
        // redraw.
        scale = Math.max(minScale, Math.min(scale, maxScale));
        if (mScale != scale) {
            applyScaleLayout(scale);
            // For example, startScale 1, startScrollY 100, focusY 200 and scale 2 give (200 + 100)
            // * 2 - 200 = 400. The result is then capped so the view's bottom never passes the
            // scaled child height.
            int scrollY = (int) ((focusY + startScrollY) * scale / startScale - focusY);
            scrollTo((int) ((focusX + startScrollX) * scale / startScale - focusX),
                    getHeight() + scrollY > getChildAt(0).getHeight() * scale ? (int)
                            (getChildAt(0).getHeight() * scale - getHeight()) : scrollY);
            postInvalidate();
            mScale = scale;
        }
    }

    Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            scheduleSettle();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
            scheduleSettle();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Removing the callback before posting leaves at most one pending settle. The runnable checks
     * isBusy again, since a pinch or animation may start first.
     */
    private void scheduleSettle() {
        if (!isBusy()) {
            this.removeCallbacks(settleRunnable);
            this.post(settleRunnable);
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!locked) {
                ZoomableScrollView.this.doubleTapped = true;
                saveScaleAnchor(mScale, getScrollX(), getScrollY(), e.getX(), e.getY());
                if (mScale != defaultScale) {
                    animateScaleTo(defaultScale);
                } else {
                    animateScaleTo(doubleTapScale);
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!locked) {
                // A tap in the top third scrolls up by two thirds of the height, and a tap in the
                // bottom third scrolls down by the same amount. A tap in the middle third locks
                // the view.
                int height = getHeight() / 3;
                if (e.getY() <= height) {
                    smoothScrollBy((int) (-getHeight() * 2.0f / 3));
                } else if (e.getY() >= height * 2) {
                    smoothScrollBy((int) (getHeight() * 2.0f / 3));
                } else {
                    locked = true;
                    onLockChanged(true);
                }
            } else {
                locked = true;
                onLockChanged(true);
            }
            return false;
        }
    }

    /**
     * The argument becomes the lock flag and is passed to onLockChanged.
     */
    public void setLock(boolean zoomable) {
        this.locked = zoomable;
        onLockChanged(zoomable);
    }

    /**
     * Receives the new lock state each time it is set or cleared.
     */
    abstract void onLockChanged(boolean zoomable);

    private boolean doubleTapped = false;

    /**
     * Runs from a post after zooming or an animation ends, but only while neither is in progress.
     */
    abstract void settle();

}
