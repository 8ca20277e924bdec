/*
 * ImageView that records the last bitmap it was given, so recycleBitmap can detach and recycle it,
 * and that catches runtime exceptions thrown while drawing.
 */
package com.sina.vcomic.ui.newplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DisplayImageView extends ImageView {
    private int placeholderRes;
    Paint paint;
    
    private Bitmap bitmap;
    Rect bounds = new Rect();
    
    
    public DisplayImageView(Context context) {
        super(context);
        initDrawingCache();
    }

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawingCache();
    }

    public DisplayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawingCache();
    }
    
    private void initDrawingCache() {
        setDrawingCacheBackgroundColor(0xff0c0c0c);
    }
    
    public void setTintColor(int res) {
        placeholderRes = res;
    }

    public void recycleBitmap(boolean clearCache) {
        if(clearCache) {
            destroyDrawingCache();
        }
        // The bitmap is detached from the view before recycling, so no later draw uses a recycled
        // bitmap; the override below also nulls the field during detaching.
        Bitmap old = bitmap;
        setImageBitmap(null);
        if (old == null || old.isRecycled()) {
            return;
        }
        old.recycle();
        bitmap = null;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // 忽略绘制时的运行时异常
        try {
            // Canvas throws a RuntimeException when asked to draw a recycled bitmap; here that is
            // printed and the frame is skipped.
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(80);
        paint.setColor(Color.BLUE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        // Every call records its argument, including null, so recycleBitmap only ever recycles the
        // bitmap set most recently.
        bitmap = bm;
        super.setImageBitmap(bitmap);
    }
}
