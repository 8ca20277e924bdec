/*
 * Draws a divider after each row of a LinearLayoutManager list. getItemOffsets reserves size
 * pixels below each row in a vertical list, or to its right in a horizontal one, and onDraw paints
 * the divider into that gap for each visible child. With the header flag set, the row at adapter
 * position 0 gets neither gap nor divider.
 */
package com.sina.vcomic.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider after each row of a list: below each row in a vertical list, right of each in a
 * horizontal one; drawn from a drawable, or as a colour of a given thickness.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    private final int size;
    private boolean hasHeader;

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        // A drawable divider is as thick as its intrinsic height in a vertical list, or its
        // intrinsic width in a horizontal one.
        this.size = orientation == LinearLayoutManager.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    /**
     * A colour has no size of its own, so the thickness is passed in; BaseRvFragment passes 1 for
     * a one-pixel line.
     */
    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.divider = new ColorDrawable(color);
        this.size = size;
    }

    /**
     * With a header the first row gets no divider.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    private boolean skips(View child, RecyclerView parent) {
        // Only adapter position 0 is skipped, and only while the header flag is set.
        return hasHeader && parent.getChildAdapterPosition(child) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (skips(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (skips(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: a row whose bottom is at 200, with size 1, gets bounds from 200 to 201,
                // spanning the list's width inside its left and right padding.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
