package com.sina.vcomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.vcomic.R;

/**
 * A header (id_stickynavlayout_topview), a tab indicator and a pager (id_stickynavlayout_viewpager)
 * stacked vertically. Scrolling a list in the pager up first scrolls the header away, until the
 * indicator sticks stickOffset below the top; scrolling down at the list's top brings it back.
 */
public class StickyNavLayout extends LinearLayout {

    public interface OnStickStateChangeListener {
        void onStickStateChange(boolean stuck);

        /** 0 with the header shown, 1 with the indicator stuck. */
        void onScrollProgress(float scrollProgress);
    }

    private View topView;
    private View indicator;
    private View viewPager;
    private int stickOffset;
    private boolean stuck;
    private OnStickStateChangeListener listener;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setStickOffset(int stickOffset) {
        this.stickOffset = stickOffset;
        requestLayout();
    }

    public void setOnStickStateChangeListener(OnStickStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_stickynavlayout_topview);
        viewPager = findViewById(R.id.id_stickynavlayout_viewpager);
        indicator = getChildAt(indexOfChild(viewPager) - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pager fills what is left below the stuck indicator.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = getMeasuredHeight() - indicator.getMeasuredHeight() - stickOffset;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int maxScroll() {
        return Math.max(0, topView.getMeasuredHeight() - stickOffset);
    }

    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(y, maxScroll()));
        if (y == getScrollY()) {
            return;
        }
        super.scrollTo(x, y);
        if (listener != null) {
            listener.onScrollProgress(maxScroll() == 0 ? 0 : y * 1f / maxScroll());
            if (stuck != (y == maxScroll())) {
                stuck = !stuck;
                listener.onStickStateChange(stuck);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hide = dy > 0 && getScrollY() < maxScroll();
        boolean show = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hide || show) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }
}
