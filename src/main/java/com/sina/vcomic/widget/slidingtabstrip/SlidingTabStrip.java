/*
 * Lays out tab views in a row and draws a selection indicator under them, plus a thin line along
 * the full bottom edge. The owning layout passes the current page and fractional offset through
 * setScrollPosition. onDraw then slides the indicator between the current tab and the next. The
 * indicator's width and vertical place are sized against the bounds of a sample string measured
 * once at 22dp in the constructor, not against the actual tab text.
 */
package com.sina.vcomic.widget.slidingtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.util.ScreenUtils;

class SlidingTabStrip extends LinearLayout {

    private int bottomLineHeight;
    private int indicatorHeight;
    private int bottomLineColor;
    private int indicatorWidth;
    private int selectedIndicatorColor;

    private final Paint bottomLinePaint;
    private final Paint mSelectedIndicatorPaint;

    /**
     * Page index and its 0..1 fraction toward the next page, set by setScrollPosition and read by
     * onDraw.
     */
    private int mSelectedPosition;
    private float mSelectionOffset;
    /**
     * Bounds of the sample string, used as the reference text size when placing the indicator.
     */
    private int textWidth;
    private int textHeight;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this the indicator and line would not be
        // drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // Default bottom line color: the theme's foreground color with alpha 0x26, which is 38 of
        // 255.
        bottomLineColor = withAlpha(outValue.data, (byte) 0x26);

        bottomLineHeight = (int) (2 * density);

        bottomLinePaint = new Paint();
        bottomLinePaint.setColor(bottomLineColor);
        indicatorHeight = (int) (8 * density);
        mSelectedIndicatorPaint = new Paint();

        Rect textRect = new Rect();

        Paint textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.dimen_22dp));
        String testStr = "哈哈";
        textPaint.getTextBounds(testStr, 0, testStr.length(), textRect);

        textWidth = textRect.width();
        textHeight = textRect.height();
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor= bottomLineColor;
        bottomLinePaint.setColor(bottomLineColor);
    }

    public void setBottomLineHeight(int bottomLineHeight) {
        this.bottomLineHeight = bottomLineHeight;
    }

    public void setSelectedIndicatorColor(int color) {
        selectedIndicatorColor = color;
    }

    void setSelectedIndicatorColors(int color) {
        // Make sure that the view is redrawn
        setSelectedIndicatorColor(color);
        invalidate();
    }

    /**
     * Invalidates so the next draw moves the indicator; this is called on every scroll frame.
     */
    void setScrollPosition(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        if (childCount > 0) {
            View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = selectedIndicatorColor;

            // Blends both edges linearly toward the next tab: offset 0.25 with left 0 and next
            // left 200 gives 50. The last tab has no next tab, so it skips this blend.
            if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                View nextTitle = getChildAt(mSelectedPosition + 1);
                left = (int) (mSelectionOffset * nextTitle.getLeft() +
                        (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() +
                        (1.0f - mSelectionOffset) * right);
            }

            // selectedIndicatorColor is resolved here as a color resource id.
            mSelectedIndicatorPaint.setColor(getResources().getColor(color));
            // When the configured width is not wider than the sample text, the indicator is sized
            // from the text width with fixed insets. Otherwise the indicator has the configured
            // width centered in the tab, and it spills equally past both tab edges when the tab is
            // narrower. Its bottom sits where vertically centered text of the sample height would
            // end: height 120 and textHeight 60 put it at 90.
            if (indicatorWidth <= textWidth) {
                int lIndicator = (right - left - textWidth) / 2;
                int hIndicator = (height - textHeight) / 2;
                int dp9 = ScreenUtils.dp2px(9.0F);
                canvas.drawRect(left + lIndicator + 4, height - hIndicator - indicatorHeight,
                        right - lIndicator - dp9, height - hIndicator, mSelectedIndicatorPaint);
            } else {
                if (right - left >= indicatorWidth) {
                    int lIndicator = (right - left - indicatorWidth) / 2;
                    int hIndicator = (height - textHeight) / 2;
                    canvas.drawRect(left + lIndicator, height - hIndicator - indicatorHeight,
                            right - lIndicator, height - hIndicator, mSelectedIndicatorPaint);
                } else {
                    // Tab narrower than the indicator: a tab 80px wide with indicatorWidth 120
                    // gives lIndicator 20, drawing from left-20 to right+20.
                    int lIndicator = (indicatorWidth - right + left) / 2;
                    int hIndicator = (height - textHeight) / 2;
                    canvas.drawRect(left - lIndicator, height - hIndicator - indicatorHeight,
                            right + lIndicator, height - hIndicator, mSelectedIndicatorPaint);
                }
            }
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomLineHeight, getWidth(), height, bottomLinePaint);
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

}
