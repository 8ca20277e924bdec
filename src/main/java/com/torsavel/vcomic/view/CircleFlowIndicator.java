/*
 * Draws a row of filled dots, one for each view in the attached ViewFlow, with the current page's
 * dot in the selected color. onPageSelected and setViewFlow store their argument and invalidate.
 * onDraw and onMeasure both take the dot count from the ViewFlow and fall back to three dots
 * before one is attached. Colors and radius come from styled attributes, with defaults when they
 * are absent.
 */
package com.torsavel.vcomic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.vcomic.R;

public class CircleFlowIndicator extends View implements PageIndicator {
	private int dotRadius;
	private final Paint unselectedPaint;
	private final Paint selectedPaint;
	private int currentPage;
	private ViewFlow viewFlow;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Flag value 1 is Paint.ANTI_ALIAS_FLAG, so both dot paints are anti-aliased.
		this.unselectedPaint = new Paint(1);
		this.selectedPaint = new Paint(1);
		this.currentPage = 0;
		this.dotRadius = 7;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleFlowIndicator);
		// Index 0 becomes the selected dot's color and index 1 the others', as setColors assigns
		// them. The radius default is circle_flow_dot_radius truncated to whole pixels.
		int fillColor = a.getColor(0, -1);
		int pageColor = a.getColor(1, -18176);
		int radius = a.getInt(2, (int)getResources().getDimension(R.dimen.circle_flow_dot_radius));
		this.dotRadius = radius;
		setColors(fillColor, pageColor);
		// Recycling the TypedArray after the last read releases it back to the system.
		a.recycle();
	}

	public CircleFlowIndicator(Context context) {
		super(context);
		this.unselectedPaint = new Paint(1);
		this.selectedPaint = new Paint(1);
		this.currentPage = 0;
		this.dotRadius = 7;
		this.dotRadius = (int)getResources().getDimension(R.dimen.circle_flow_dot_radius);
		setColors(-1, -18176);
	}

	/**
	 * fillColor goes to the current page's dot and pageColor to every other dot.
	 */
	private void setColors(int fillColor, int pageColor) {
		this.unselectedPaint.setStyle(Paint.Style.FILL);
		this.unselectedPaint.setColor(pageColor);
		this.selectedPaint.setStyle(Paint.Style.FILL);
		this.selectedPaint.setColor(fillColor);
	}

	@Override
	public void onPageSelected(View view, int position) {
		this.currentPage = position;
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		this.viewFlow = view;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int pageCount = 3;
		if (this.viewFlow != null) {
			pageCount = this.viewFlow.getViewsCount();
		}
		// A ViewFlow with zero views draws nothing.
		if (pageCount == 0) {
			return;
		}
		for (int i = 0; i < pageCount; i++) {
			if (i == this.currentPage) {
				// Dot centers step three radii apart. With radius 7 and left padding 4, centers
				// fall at 11, 32 and 53, leaving a one-radius gap between dots.
				canvas.drawCircle(i * 3 * this.dotRadius + this.dotRadius + getPaddingLeft(), this.dotRadius + getPaddingTop(), this.dotRadius, this.selectedPaint);
			} else {
				canvas.drawCircle(i * 3 * this.dotRadius + this.dotRadius + getPaddingLeft(), this.dotRadius + getPaddingTop(), this.dotRadius, this.unselectedPaint);
			}
		}
	}

	private int measureWidth(int measureSpec) {
		int result;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int dotCount = 3;
			if (this.viewFlow != null) {
				dotCount = this.viewFlow.getViewsCount();
			}
			// Two radii per dot plus one radius per gap plus 1. Three dots of radius 7 with no
			// padding give 42 + 14 + 1 = 57, just past the last dot's right edge at 56. With zero
			// views the gap term goes negative.
			result = getPaddingLeft()
					+ getPaddingRight()
					+ 2 * dotCount * this.dotRadius
					+ this.dotRadius * (dotCount - 1) + 1;

			// AT_MOST caps the size at the spec; UNSPECIFIED keeps the computed size.
			if (specMode == View.MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);

		if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// One dot's diameter plus vertical padding plus 1. Radius 7 with no padding gives 15.
			result = getPaddingTop() + getPaddingBottom() + 2 * this.dotRadius
					+ 1;
			if (specMode == View.MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

}
