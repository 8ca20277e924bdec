/*
 * Draws an ImageView's image clipped to a shape and outlined by a border, and leaves the shape
 * itself to subclasses. The border width and colour come from XML attributes, and then init builds
 * the paints and paths. On each layout change the subclass rebuilds roundPath and borderPath.
 * onDraw renders the normal image into an offscreen bitmap, masks it with a bitmap of roundPath,
 * copies the result to the view, and then strokes borderPath on top.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sina.vcomic.R;

/**
 * 自定义圆角边框ImageView
 */

public abstract class AbsRoundImageView extends AppCompatImageView {
    /**
     * 边框宽带，默认为0
     */
    protected float borderWidth;
    /**
     * 边框颜色,默认透明色
     */
    protected int borderColor;
    /**
     * Shared by all instances: DST_IN keeps destination pixels only where the source, here the
     * white mask, is opaque.
     */
    private static final PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint bitmapPaint;
    /**
     * 图片的圆角路径
     */
    protected Path roundPath;
    /**
     * 图片边框路径
     */
    protected Path borderPath;
    private Paint borderPaint;

    public AbsRoundImageView(Context context) {
        this(context, null);
    }

    public AbsRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * loadAttributes must run before init, because init copies borderWidth into the border paint's
     * stroke width.
     */
    public AbsRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
        init();
    }

    protected void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbsRoundImageView);
            // With attrs, index 1 gives the width (default 0) and index 0 gives the colour
            // (default transparent); without attrs both fields stay 0.
            borderWidth = typedArray.getDimension(1, 0);
            borderColor = typedArray.getColor(0, Color.TRANSPARENT);
            typedArray.recycle();
        }
    }

    private void init() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundPath = new Path();
        borderPath = new Path();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(borderWidth);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Paths are rebuilt only when the bounds changed, so subclasses can size them from
        // getWidth and getHeight.
        if (changed) {
            updateRoundPath();
            updateBorderPath();
        }
    }

    /**
     * 更新背景大小
     */
    protected abstract void updateRoundPath();

    /**
     * 更新边框大小
     */
    protected abstract void updateBorderPath();

    /**
     * 获取圆角图形bitmap
     */
    protected Bitmap getRoundBitmap() {
        // Allocates a fresh view-size bitmap on every call; it is transparent except for the
        // opaque white roundPath area.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawPath(roundPath, paint);
        return bitmap;
    }

    private void drawBorder(Canvas canvas) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        canvas.drawPath(borderPath, borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRoundImage(canvas);
        drawBorder(canvas);
    }

    private void drawRoundImage(Canvas canvas) {
        Drawable drawable = getDrawable();
        // In the layout editor, or with no drawable, nothing is drawn here, but onDraw still
        // strokes the border.
        if (!isInEditMode() && null != drawable) {
            try {
                // The image is drawn at view size by ImageView's own drawing, so the scale type
                // and padding apply, a ColorDrawable fills the view and the mask lines up.
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas temp = new Canvas(bitmap);
                super.onDraw(temp);
                Bitmap roundBitmap = getRoundBitmap();
                bitmapPaint.reset();
                bitmapPaint.setFilterBitmap(false);
                // Filtering is off because the mask matches the bitmap pixel for pixel at 0,0;
                // DST_IN then clears every pixel outside roundPath.
                bitmapPaint.setXfermode(dstInMode);
                temp.drawBitmap(roundBitmap, 0, 0, bitmapPaint);
                // The Xfermode is cleared so the masked bitmap is composited onto the view
                // normally.
                bitmapPaint.setXfermode(null);
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            } catch (Exception e) {
                // Failures, such as createBitmap rejecting a zero width before the first layout,
                // are printed, and the image is skipped for this frame.
                e.printStackTrace();
            }
        }
    }
}
