/*
 * An ImageView whose measured size keeps a height-to-width ratio, read from XML or setRatio, and
 * derives the free side from whichever side is fixed exactly.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sina.vcomic.R;

public class CustomImageView extends AppCompatImageView {
    private float ratio;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
        ratio = array.getFloat(0, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width;
        int height;
        // 当我们宽度固定的时候
        if (widthMode == MeasureSpec.EXACTLY && (heightMode != MeasureSpec.EXACTLY) && ratio != 0) {
            width = widthMeasureSpec;
            height = MeasureSpec.makeMeasureSpec((int) (widthSize * ratio + 0.5f), MeasureSpec.EXACTLY);
        }
        // 当高度固定的时候
        else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY & ratio != 0) {
            // Height 200 with ratio 0.5 gives a width of 200 / 0.5 + 0.5 = 400.
            width = MeasureSpec.makeMeasureSpec((int) (heightSize / ratio + 0.5f), MeasureSpec.EXACTLY);
            height = heightMeasureSpec;
        } else {
            // Reached when both sides are exact, when neither is, or when the ratio is 0.
            throw new RuntimeException("无法设定宽高比");
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Does not request a layout, so the new ratio applies only at the next measure.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
