/*
 * Shows one tab per ViewPager page in a horizontally scrolling row and keeps the tabs, title
 * colors and indicator in step with paging. setViewPager clears the old tabs, installs an inner
 * listener on the pager and builds the tabs from the adapter's page count and titles. A tab click
 * moves the pager, and pager scroll callbacks move the indicator inside SlidingTabStrip and scroll
 * this view so the current tab stays in sight. Colors, text size and expand mode are read only
 * when tabs are built, so they must be set before setViewPager to take effect. Every pager
 * callback is passed on to an optional outer listener set with setOnPageChangeListener.
 */
package com.sina.vcomic.widget.slidingtabstrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.ScreenUtils;

import java.util.ArrayList;

public class CustomSlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of this scroll view; it holds one view per page and draws the indicator and
     * the bottom line.
     */
    private final SlidingTabStrip tabStrip;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean shouldExpand;
    private boolean fakeBoldText;
    private int tabLayoutResId;
    private int tabTitleId;

    /**
     * Title views in page order, parallel to tabStrip's children; an entry is null when a tab has
     * no TextView title. onPageSelected indexes this list by page position.
     */
    private final ArrayList<TextView> tabTextViews = new ArrayList<TextView>();
    private int unselectedTextColor = 0;
    private int selectedTextColor = 0;


    /**
     * Index of the tab now shown in the selected color, so onPageSelected can reset that tab to
     * the unselected color before coloring the new one.
     */
    private int selectedPosition = 0;

    private int textSize = 0;
    private boolean textBold = false;
    /**
     * Pixels left showing to the left of the target tab when scrolling, so the previous tab stays
     * partly visible; 24dp is 72px at density 3.
     */
    private int tabScrollOffset;
    private int indicatorWidth;

    public CustomSlidingTabLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false); // 没有滚动条
        setFillViewport(true); // 自动填充视图

        // Attributes are read by index into the CustomSlidingTabLayout styleable array, so
        // reordering that array's attributes changes which value each call below reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSlidingTabLayout,
                0, 0);
        setShouldExpand(a.getBoolean(7, false));

        unselectedTextColor = a.getColor(3, Color.BLACK);
        selectedTextColor = a.getColor(6, Color.RED);
        // The fallback of 12 is used as raw pixels, not 12dp.
        textSize = a.getDimensionPixelOffset(8, 12);
        textBold = a.getBoolean(5, false);

        final float density = getResources().getDisplayMetrics().density;
        tabScrollOffset = (int) (24 * density);

        indicatorWidth = a.getDimensionPixelOffset(4, 0);

        tabStrip = new SlidingTabStrip(context);
        tabStrip.setIndicatorWidth(indicatorWidth);
        // Must be created before the setters below, which all forward to it.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        int bottomLineColor = a.getColor(0,
                getResources().getColor(R.color.white));
        int indicatorHeight = a.getDimensionPixelOffset(2,
                ScreenUtils.dp2px(6.0F));

        int bottomLineHeight = a.getDimensionPixelOffset(1,
                0);
        setBottomHeight(bottomLineHeight);
        setIndicatorHeight(indicatorHeight);
        setBottomLineColor(bottomLineColor);

        // Recycled only after the last attribute read.
        a.recycle();
    }

    /**
     * Only tabs built afterwards get the new size; existing tabs keep theirs.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setBottomLineColor(int color) {
        tabStrip.setBottomLineColor(color);
    }

    /**
     * 均分TabItem
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setBottomHeight(int bottomHeight) {
        tabStrip.setBottomLineHeight(bottomHeight);
    }

    public void setIndicatorHeight(int indicatorHeight) {
        tabStrip.setIndicatorHeight(indicatorHeight);
    }

    /**
     * 未选中tab字体色
     */
    public void setDTextColor(int dTextColor) {
        unselectedTextColor = dTextColor;
    }

    /**
     * 选中tab字体色
     */
    public void setSTextColor(int sTextColor) {
        selectedTextColor = sTextColor;
    }

    private ArrayList<TextView> getTextViews() {
        return tabTextViews;
    }

    /**
     * The strip resolves this value with getResources().getColor, so a color resource id is
     * expected here, not an ARGB value.
     */
    public void setSelectedIndicatorColors(int color) {
        tabStrip.setSelectedIndicatorColors(color);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Resets all tab state first, so the same layout can be bound to another pager; with null it
     * ends up empty. The pager's listener is replaced by the inner PageChangeListener, so other
     * code should register through setOnPageChangeListener rather than on the pager itself.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        tabTextViews.clear();
        selectedPosition = 0;
        this.mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
    }

    public void setFakeBoldText(boolean textBold) {
        this.fakeBoldText = textBold;
    }

    /**
     * Builds a tab from the current style fields: centered text in the unselected color, size in
     * raw pixels, 16dp horizontal padding and full height. With shouldExpand the width is 0 with
     * weight 1, so all tabs share the strip width equally; otherwise each tab wraps its text and
     * the row can scroll.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        if (fakeBoldText) {
            textView.getPaint().setFakeBoldText(fakeBoldText);
        }

        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(unselectedTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (textBold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        if (shouldExpand) {
            LinearLayout.LayoutParams eLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            eLayoutParams.width = 0;
            eLayoutParams.weight = 1;
            textView.setLayoutParams(eLayoutParams);
        } else {
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return textView;
    }

    /**
     * Requires mViewPager to have an adapter. The title view is the child with tabTitleId in an
     * inflated custom layout, or else the tab itself when it is a TextView. Tab 0 starts in the
     * selected color to match selectedPosition, which setViewPager resets to 0.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            if (tabLayoutResId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
                if (i == 0) {
                    tabTitleView.setTextColor(selectedTextColor);
                }
            }

            // One listener serves all tabs; it finds the tab's index by identity among the strip's
            // children.
            tabView.setOnClickListener(tabClickListener);

            // Added even when null, so list indexes stay aligned with tab indexes.
            tabTextViews.add(tabTitleView);

            tabStrip.addView(tabView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Scrolls to the pager's current page on attach, so a page selected before attachment is
        // brought into view.
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab at tabIndex, moved right by positionOffset pixels, sits tabScrollOffset
     * from the left edge; out-of-range indexes are ignored. Example: tab left 300, offset 50 and
     * tabScrollOffset 72 give scrollTo(278). The first tab with no offset scrolls to its own left
     * edge without the inset.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= tabScrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Moves the strip on pager events, then passes each event to the outer listener.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last reported scroll state, used by onPageSelected to tell whether the pager is settled.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }
            tabStrip.setScrollPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Turns the fractional page offset into pixels of the current tab's width, e.g. 0.5 on
            // a 200px tab gives 100px, so the scroll follows the drag.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;

            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only when idle is the indicator placed directly here; while dragging or settling,
            // onPageScrolled keeps moving it frame by frame.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }
            // The old title is reset before the new one is colored, so when position equals
            // selectedPosition the tab stays in the selected color.
            getTextViews().get(selectedPosition).setTextColor(unselectedTextColor);
            getTextViews().get(position).setTextColor(selectedTextColor);
            selectedPosition = position;

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    /**
     * Maps a tapped tab to its index by identity and asks the pager for that page; the pager then
     * reports the change through PageChangeListener.
     */
    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }

    }

}
