/*
 * An ImageView whose constructors all lead to the three-argument one. That constructor prepares an
 * anti-aliased black stroke paint whose width is converted from dip by DimensionUtils.
 */
package com.torsavel.vcomic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sina.vcomic.ui.util.DimensionUtils;

public class ColorEdgeImageView extends ImageView {

	private final Paint borderPaint = new Paint();

	private int borderColor = Color.BLACK;
	private float borderWidth = 0.0f;
	private Rect bounds;

	public ColorEdgeImageView(Context context) {
		this(context, null);
	}

	public ColorEdgeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The shorter constructors arrive here with null attributes and style 0, so the paint is set
	 * up on every path.
	 */
	public ColorEdgeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context context) {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(DimensionUtils.dipToPx(borderWidth, context));
		bounds = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
