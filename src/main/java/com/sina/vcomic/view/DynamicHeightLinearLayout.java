/*
 * A RelativeLayout that, when heightRatio is positive, derives its height from its width before
 * the normal measure, so its children are laid out against that height.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sina.vcomic.R;

public class DynamicHeightLinearLayout extends RelativeLayout {

	private double heightRatio;
	private double widthRatio;

	public DynamicHeightLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectratioView);
		heightRatio = array.getFloat(0, 0);
		widthRatio = array.getFloat(1, 0);
		array.recycle();
	}

	public DynamicHeightLinearLayout(Context context) {
		super(context);
	}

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
			// The height spec borrows the width's mode: a width of exactly 360 at 0.5 gives
			// exactly 180, but a width of at most 360 gives a height of at most 180, so the
			// content may end up shorter.
			int specHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(widthMeasureSpec));
			super.onMeasure(widthMeasureSpec, specHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
