/*
 * Scrolls its first child in both directions by dragging, flinging and animated vertical
 * scrolling, always keeping the position within the child's bounds. onInterceptTouchEvent takes
 * the gesture from children once movement passes the touch slop. onTouchEvent then scrolls by the
 * finger's movement and, on release, flings with the tracked velocity through an OverScroller that
 * computeScroll steps each frame. Children are measured without limits so they can be larger than
 * this view. When a drag, fling, smooth scroll or cancel ends, onScrollChanged is called once
 * more, so an override can tell that movement has stopped.
 */
package com.sina.app.comicreader.comic.scroll;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.sina.app.comicreader.comic.base.ScrollState;

public class TwoDimensionScrollView extends FrameLayout {
    /**
     * Last touch point: set on down and after each drag step, so every move scrolls by the change
     * since the previous one.
     */
    protected float lastTouchX;
    protected float lastTouchY;
    protected int mTouchSlop;
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMaximumVelocity;
    private int mMinimumVelocity;
    private int prevScrollX;
    private int prevScrollY;
    private int lastScrollX;
    private int lastScrollY;
    /**
     * Set once movement passes the slop, either while intercepting or in onTouchEvent; cleared on
     * up and cancel.
     */
    private boolean isDragging = false;
    /**
     * True from fling until computeScroll finds the scroller finished.
     */
    private boolean isFlinging = false;
    private Animator.AnimatorListener mAnimatorListener;
    /**
     * Vertical delta added to every fling frame while a fling runs; reset when the fling ends.
     */
    private int pendingScrollOffset = 0;
    /**
     * Non-null while a smoothScrollBy animation runs; the shared listener sets it back to null.
     */
    private ValueAnimator smoothAnimator = null;

    public TwoDimensionScrollView(Context context) {
        super(context);
        init(context);
    }

    public TwoDimensionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoDimensionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScroller = new OverScroller(context);
        mVelocityTracker = VelocityTracker.obtain();
        // Slop and fling velocity limits come from ViewConfiguration, already scaled for screen
        // density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    protected void measureChild(@NonNull View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // UNSPECIFIED lets the child take its full content size in both axes, and scrollTo and
        // fling take their ranges from that size.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void measureChildWithMargins(@NonNull View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int widthUse = lp.leftMargin + lp.rightMargin;
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthUse, MeasureSpec.UNSPECIFIED);
        final int heightUse = lp.topMargin + lp.bottomMargin;
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightUse, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the fling runs; each frame moves to the scroller's
        // position plus any pending offset, and postInvalidate asks for the next frame.
        if (mScroller.computeScrollOffset()) {
            getScrollX();
            getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            lastScrollX = mScroller.getCurrX();
            lastScrollY = mScroller.getCurrY();

            scrollTo(x, pendingScrollOffset == 0 ? y : y + pendingScrollOffset);

            postInvalidate();
        } else if (isFlinging) {
            pendingScrollOffset = 0;
            isFlinging = false;
            onScrollChanged(getScrollX(), getScrollY(), mScroller.getStartX(), mScroller.getStartY());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Both axes are clamped against the first child's size; with no child the call does
            // nothing.
            x = clamp(x, getWidth() - getPaddingRight() - getPaddingLeft(), child.getWidth());
            y = clamp(y, getHeight() - getPaddingBottom() - getPaddingTop(), child.getHeight());
            // An unchanged position skips super.scrollTo, so no extra onScrollChanged is sent.
            if (x != getScrollX() || y != getScrollY()) {
                super.scrollTo(x, y);
            }
        }
    }

    /**
     * While the scroller runs, a direct scrollBy would be undone by the next fling frame's
     * scrollTo, so the delta is kept and added to every frame instead; a new call replaces the
     * previous delta rather than adding to it.
     */
    public void preScroll(int dlt) {
        Log.d("Casey", "preScroll: ");
        if (!mScroller.isFinished()) {
            pendingScrollOffset = dlt;
        } else {
            scrollBy(0, dlt);
            pendingScrollOffset = 0;
        }
    }

    /**
     * Stops any fling and earlier animation, then animates from 0 to deltaY over 300 ms. Each
     * update scrolls by the change since the previous one, so clamping and other scrolling are
     * respected; values 0, 40 and 100 scroll by 40 and then 60.
     */
    public void smoothScrollBy(int deltaY) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }

        cancelSmoothScroll();

        smoothAnimator = ValueAnimator.ofInt(0, deltaY);
        smoothAnimator.setDuration(300);
        smoothAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastAnimatedValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                int dlt = y - lastAnimatedValue;
                scrollTo(getScrollX(), getScrollY() + dlt);
                lastAnimatedValue = (int) animation.getAnimatedValue();
            }
        });
        smoothAnimator.addListener(getAnimatorListener());
        smoothAnimator.start();
    }

    public void cancelSmoothScroll() {
        if (smoothAnimator != null && smoothAnimator.isStarted()) {
            smoothAnimator.cancel();
        }
    }

    /**
     * The scroll range is the child size minus the padded view size, floored at 0; a 5000-tall
     * child in a 1900-tall view without padding can fling between 0 and 3100 vertically.
     */
    public void fling(int velocityX, int velocityY) {
        if (getChildCount() > 0) {
            isFlinging = true;
            int height = getHeight() - getPaddingBottom() - getPaddingTop();
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int bottom = getChildAt(0).getHeight();
            int right = getChildAt(0).getWidth();

            lastScrollX = getScrollX();
            lastScrollY = getScrollY();

            mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0,
                    Math.max(0, right - width), 0, Math.max(0, bottom - height));
            postInvalidate();
        }
    }

    public boolean isSmoothScrolling() {
        return smoothAnimator != null && smoothAnimator.isStarted();
    }

    public boolean isFlinging() {
        return isFlinging;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public boolean isIdle() {
        return !isDragging() && !isFlinging() && !isSmoothScrolling();
    }

    public int getScrollState() {
        // Dragging takes precedence over flinging, and a smooth scroll alone reports idle.
        return isDragging() ? ScrollState.SCROLL_STATE_TOUCH_SCROLL
                : (isFlinging() ? ScrollState.SCROLL_STATE_FLING : ScrollState.SCROLL_STATE_IDLE);
    }

    /**
     * n is the wanted position, my the visible extent and child the content extent. If the content
     * fits or n is negative the result is 0; with my 1000, child 3000 and n 2500 the result is
     * 3000 - 1000 = 2000.
     */
    private int clamp(int n, int my, int child) {
        if (my >= child || n < 0) {
            return 0;
        }
        if ((my + n) > child) {
            return child - my;
        }
        return n;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a moving fling or animation, and the velocity tracker starts
                // fresh from this point.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                cancelSmoothScroll();
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                final int offsetY = (int) Math.abs(y - lastTouchY);
                final int offsetX = (int) Math.abs(x - lastTouchX);
                // From here on the gesture goes to onTouchEvent. lastTouch is not updated, so the
                // first drag step scrolls by the whole distance from the down point, slop
                // included.
                if (offsetY > mTouchSlop || offsetX > mTouchSlop) {
                    isDragging = true;
                    mVelocityTracker.addMovement(ev);
                    result = true;
                } else {
                    result = super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // Clearing on up here does not affect a fling, because onTouchEvent already used
                // the velocity when it received the up.
                mVelocityTracker.clear();
                result = super.onInterceptTouchEvent(ev);
                break;
            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        boolean result = true;
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down lets this view receive the rest of a gesture that no child
                // took.
                return result;
            case MotionEvent.ACTION_MOVE:
                prevScrollX = getScrollX();
                prevScrollY = getScrollY();
                final float currX = ev.getX();
                final float currY = ev.getY();
                final float offsetY = lastTouchY - currY;
                final float offsetX = lastTouchX - currX;
                // When no child took the down, intercepting never ran its slop check, so the same
                // check is made here.
                if (!isDragging && (Math.abs(offsetY) > mTouchSlop || Math.abs(offsetX) > mTouchSlop)) {
                    isDragging = true;
                }
                if (isDragging) {
                    // The offsets are previous minus current, so moving the finger up increases
                    // the scroll position.
                    scrollBy((int) offsetX, (int) offsetY);
                    lastTouchX = currX;
                    lastTouchY = currY;
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean wasDragging = isDragging;
                isDragging = false;

                // Velocity is in pixels per second, capped at the maximum; it is negated because
                // the finger moves opposite to the scroll direction.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialXVelocity = (int) mVelocityTracker.getXVelocity();
                int initialYVelocity = (int) mVelocityTracker.getYVelocity();

                // Either axis above the minimum flings both axes; otherwise a finished drag still
                // reports its final position.
                if ((Math.abs(initialXVelocity) > mMinimumVelocity || Math.abs(initialYVelocity) > mMinimumVelocity)) {
                    fling(-initialXVelocity, -initialYVelocity);
                } else {
                    if (wasDragging) {
                        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // Stopping a fling here and reporting the position lets listeners treat a cancel
                // like the end of a gesture.
                onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                break;
            default:
                break;
        }
        // Apart from down, the value from FrameLayout's onTouchEvent is what gets returned.
        result = super.onTouchEvent(ev);
        return result;
    }

    private Animator.AnimatorListener getAnimatorListener() {
        // One listener is created on first use and shared by every smoothScrollBy animation.
        if (mAnimatorListener == null) {
            mAnimatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    smoothAnimator = null;
                    // Reports the final position with old equal to new, the same signal used after
                    // a drag or cancel.
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    smoothAnimator = null;
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        return mAnimatorListener;
    }
}
