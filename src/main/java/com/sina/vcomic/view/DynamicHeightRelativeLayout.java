/*
 * A RelativeLayout that forces an exact height from its width via heightRatio, or otherwise an
 * exact width from its height via widthRatio, before normal measuring.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sina.vcomic.R;

public class DynamicHeightRelativeLayout extends RelativeLayout {

	private double heightRatio;
	private double widthRatio;

	public DynamicHeightRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectratioView);
		heightRatio = array.getFloat(0, 0);
		widthRatio = array.getFloat(1, 0);
		array.recycle();
	}

	public DynamicHeightRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Only heightRatio can change after construction, and a layout pass is requested only when it
	 * changes.
	 */
	public void setHeightRatio(double ratio) {
		if (ratio != heightRatio) {
			heightRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (heightRatio > 0) {
			// derive the height from the width
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width * heightRatio);
			// EXACTLY fixes the height whatever the children need: a width of 360 at 0.75 gives
			// 270.
			int specHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, specHeight);
		} else if(widthRatio > 0){
			// derive the width from the height
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int width = (int) (height * widthRatio);
			// Reached only when heightRatio is not positive, so it never overrides the
			// height-based case.
			int specWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			super.onMeasure(specWidth, heightMeasureSpec);
		}else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
