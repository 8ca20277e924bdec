/*
 * A ViewPager that can be locked, and that lets TouchImageView children take horizontal drags
 * while they can still scroll. While locked it intercepts and consumes every touch. The lock is
 * set by lockScroll or setLock and clears itself when the current gesture ends. Lock changes are
 * reported to the OnLockChangeListener.
 */
package com.sina.app.comicreader.comic.pager.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GalleryViewPager extends ViewPager {

    /**
     * While true, the pager takes every touch event and never pages.
     */
    private boolean locked;

    public interface OnLockChangeListener {
        void onLockChanged(boolean locked);
    }

    private OnLockChangeListener lockListener;

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnLockChangeListener mListener) {
        lockListener = mListener;
    }

    // Let a TouchImageView consume horizontal drags while it can still scroll itself
    @Override
    @SuppressLint("NewApi")
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The drag delta and the scroll direction have opposite signs: a finger moving right
        // (positive dx) needs the image to scroll toward its left edge, hence -dx.
        return v instanceof TouchImageView ? v.canScrollHorizontally(-dx) : super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting while locked keeps children from receiving touches and routes them to
        // onTouchEvent below.
        return locked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            // A lock lasts only until the finger lifts or the gesture is cancelled; the listener
            // then hears false.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                locked = false;
                if (lockListener != null)
                    lockListener.onLockChanged(false);
            }
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void lockScroll() {
        // The listener is notified only on a change from unlocked to locked, whereas setLock
        // notifies on every call.
        if (!locked) {
            locked = true;
            if (lockListener != null)
                lockListener.onLockChanged(true);
        }
    }

    public void scrollToPrevious() {
        // ViewPager clamps the requested item to its valid range, so at either end this stays on
        // the current page.
        setCurrentItem(getCurrentItem() - 1, true);
    }

    public void scrollToNext() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    public void setLock(boolean lock) {
        locked = lock;
        if (lockListener != null)
            lockListener.onLockChanged(lock);
    }
}
