/*
 * Content layout of a ZoomableScrollView that rescales touch coordinates by that view's current
 * scale before handing events to its children.
 */
package com.sina.app.comicreader.comic.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ScaleScrollViewContainer extends LinearLayout {
    private ZoomableScrollView scaleSource;

    public ScaleScrollViewContainer(Context context, ZoomableScrollView source) {
        super(context);
        this.scaleSource = source;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final float s = scaleSource.getScale();
        // At scale 1 events pass unchanged; at a scale below 1 they are dropped.
        if (s == 1) {
            return super.dispatchTouchEvent(ev);
        } else if (s > 1) {
            float x = ev.getX();
            float y = ev.getY();
            // The offset moves the point to x / s; for example x 300 at scale 1.5 becomes 200. The
            // shift is undone afterwards because the caller still holds the same event.
            x = x / s - x;
            y = y / s - y;
            ev.offsetLocation(x, y);

            boolean result = super.dispatchTouchEvent(ev);

            ev.offsetLocation(-x, -y);
            return result;
        }
        return false;
    }
}
