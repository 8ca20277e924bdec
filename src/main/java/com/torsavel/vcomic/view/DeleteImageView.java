/*
 * An ImageView that builds a draw filter enabling anti-aliasing and bitmap filtering and applies
 * it to the canvas in dispatchDraw.
 */
package com.torsavel.vcomic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DeleteImageView extends ImageView {
	private PaintFlagsDrawFilter drawFilter;
	private Paint paint;

	public DeleteImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.paint = new Paint();
		this.initDrawing();
	}

	private void initDrawing() {
		this.drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		this.paint.setAntiAlias(true);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Sets the filter on the canvas passed in and does not call the superclass method.
		canvas.setDrawFilter(this.drawFilter);
	}

}
