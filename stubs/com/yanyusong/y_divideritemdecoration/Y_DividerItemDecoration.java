/*
 * Reserves space at each item's left and top equal to its line widths in dp times screen density,
 * e.g. 1 dp at density 3 gives 3 px, then paints those lines inside the gaps; absent, disabled or
 * colour-0 lines paint nothing.
 */
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for Y_DividerItemDecoration (the library is not served): a RecyclerView decoration that
 * leaves room for, and draws, the lines that {@link #getDivider(int)} gives each item.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    /** The lines around the item at the adapter position. */
    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        Y_Divider divider = getDivider(position);
        outRect.set(px(divider.leftSideLine), px(divider.topSideLine), 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Y_Divider divider = getDivider(position);
            int left = child.getLeft();
            int top = child.getTop();
            draw(c, divider.leftSideLine, left - px(divider.leftSideLine), top, left, child.getBottom(), true);
            draw(c, divider.topSideLine, left, top - px(divider.topSideLine), child.getRight(), top, false);
        }
    }

    /** A line along the side: its paddings shorten it at its start and end. */
    private void draw(Canvas c, Y_SideLine line, int left, int top, int right, int bottom, boolean vertical) {
        if (line == null || !line.isHave || line.color == 0) {
            return;
        }
        paint.setColor(line.color);
        int start = (int) (line.startPaddingDp * density);
        int end = (int) (line.endPaddingDp * density);
        if (vertical) {
            c.drawRect(left, top + start, right, bottom - end, paint);
        } else {
            c.drawRect(left + start, top, right - end, bottom, paint);
        }
    }

    private int px(Y_SideLine line) {
        return line != null && line.isHave ? (int) (line.widthDp * density) : 0;
    }
}
