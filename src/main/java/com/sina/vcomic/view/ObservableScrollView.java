/*
 * Each finger down records the scroll offset and marks the next scroll as the first of the drag.
 * Every scroll then reports the offset with those two flags, and lifting or cancelling in
 * onTouchEvent reports which way the offset moved since the down. Both touch paths start a drag,
 * because a down reaches onInterceptTouchEvent while children may take it and onTouchEvent when
 * none does.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position while it scrolls, and the direction of a drag
 * when the finger lifts.
 */
public class ObservableScrollView extends ScrollView {

    public enum ScrollState {STOP, UP, DOWN}

    public interface ScrollCallbacks {
        void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

        void onScrollStateChanged(ScrollState state);
    }

    private ScrollCallbacks callbacks;
    private boolean dragging;
    private boolean firstScroll;
    private int downScrollY;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(t, firstScroll, dragging);
        }
        // Cleared after each report, so firstScroll is true for at most one callback per down.
        firstScroll = false;
    }

    /** A finger went down: the next scroll is the first of a drag that starts here. */
    private void startDrag() {
        firstScroll = true;
        dragging = true;
        downScrollY = getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the drag flag ends here; the direction is reported from onTouchEvent.
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (callbacks != null) {
                    // Positive when the scroll offset grew, which is reported as UP; negative
                    // reports DOWN and no movement STOP.
                    int moved = getScrollY() - downScrollY;
                    callbacks.onScrollStateChanged(moved > 0 ? ScrollState.UP : moved < 0 ? ScrollState.DOWN : ScrollState.STOP);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
