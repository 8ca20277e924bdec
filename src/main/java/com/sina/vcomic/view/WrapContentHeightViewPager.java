/*
 * Sizes a ViewPager to the height of the view registered for its current page, and can turn off
 * swiping. Callers register page views with setPageView and pick one with setCurrentPage.
 * onMeasure then measures that view with unbounded height and gives its height to the pager as an
 * exact height. When the map holds no more entries than the current page index, the last measured
 * height is reused.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * WrapContentHeightViewPager高度将自适应当前Item
 */
public class WrapContentHeightViewPager extends ViewPager {

    /**
     * Cached between measure passes; it starts at 0, so the pager is zero-high until a page view
     * has been measured.
     */
    private int height = 0;
    private int  currentPage;
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageViews.size() > currentPage) {
            View child = pageViews.get(currentPage);
            // UNSPECIFIED lets the child report its full content height instead of being clipped
            // to the pager's height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        // Writes the height from the latest onMeasure into the layout params; setLayoutParams asks
        // for a new layout, which re-measures with the new currentPage.
        if (pageViews.size() > currentPage) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            setLayoutParams(layoutParams);
        }
    }

    /** Keeps a page's view, so that the pager takes its height when that page is current. */
    public void setPageView(int position, View view) {
        pageViews.put(position, view);
    }

    private boolean scrollable = true;

    //不可滑动时直接消费触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !scrollable || super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, the pager never intercepts, so touches reach the page's children.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollable = scrollble;
    }
}
