package com.torsavel.play.comic;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vcomic.pageinfo.PageInfo;

/**
 * A tucao bubble being edited in the reader's text overlay (a RelativeLayout): its text, pinned at
 * a point and spreading toward the middle of the screen from the quadrant the point is in (1 top
 * left, 2 bottom left, 3 top right, 4 bottom right). An editable bubble can be dragged; a tap
 * confirms it to the TucaoCallback.
 */
public class TucaoEditTextView extends TextView {
    private final TucaoCallback callback;
    private int x;
    private int y;
    private int quadrant;
    private boolean editable;
    private boolean moved;
    private float downX;
    private float downY;

    public TucaoEditTextView(Context context, TucaoCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** size is the text size in pixels. */
    public void setup(PageInfo pageInfo, int x, int y, int quadrant, int size, boolean editable) {
        this.quadrant = quadrant;
        this.editable = editable;
        setText(pageInfo.text);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        setBackgroundColor(Color.WHITE);
        setPadding(size / 2, size / 2, size / 2, size / 2);
        setMaxWidth(getResources().getDisplayMetrics().widthPixels / 2);
        moveTo(x, y);
    }

    private void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.leftMargin = quadrant <= 2 ? x : x - getMeasuredWidth();
        params.topMargin = quadrant == 1 || quadrant == 3 ? y : y - getMeasuredHeight();
        setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                if (moved || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    moveTo(x + dx, y + dy);
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    callback.onTucaoPlaced(getText().toString(), x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
