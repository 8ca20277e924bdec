/*
 * An ImageView that sizes itself from a ratio. It is square when both ratios are 1; otherwise it
 * takes its height from its width via heightRatio, or its width from its height via widthRatio,
 * and it falls back to default measuring when neither is positive.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.sina.vcomic.R;

public class DynamicHeightImageView extends AppCompatImageView {

	private double heightRatio;
	private double widthRatio;

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectratioView);
		heightRatio = array.getFloat(0, 0);
		widthRatio = array.getFloat(1, 0);
		array.recycle();
	}

	/**
	 * Without attributes both ratios are 0, so measuring stays default until setHeightRatio sets a
	 * positive value.
	 */
	public DynamicHeightImageView(Context context) {
		super(context);
	}

	public void setHeightRatio(double ratio) {
		// A layout is requested only when the value actually changes.
		if (ratio != heightRatio) {
			heightRatio = ratio;
			requestLayout();
		}
	}

	public double getHeightRatio() {
		return heightRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//如果有设置宽高比,强制保持比例,不然还是走默认的onMeasure();
		if(heightRatio == 1d && widthRatio == 1d){
			// When both ratios are 1, the view is square, sized to the smaller of the two spec
			// sizes, or to the other side's size when one side is unspecified.
			int size = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
			// A width of at most 400 and a height of at most 600 give 400; an unspecified height
			// gives the width's 400 whatever the height's size.
			if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
				size = View.MeasureSpec.getSize(widthMeasureSpec);
			} else if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
				size = View.MeasureSpec.getSize(heightMeasureSpec);
			}
			setMeasuredDimension(size,size);
		} else if (heightRatio > 0) {
			// set the image views size
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// heightRatio takes priority over widthRatio; a width of 300 at 1.5 gives 450, and
			// fractions are truncated, not rounded.
			int height = (int) (width * heightRatio);
			setMeasuredDimension(width, height);
		}else if(widthRatio>0){
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int width = (int) (height * widthRatio);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
