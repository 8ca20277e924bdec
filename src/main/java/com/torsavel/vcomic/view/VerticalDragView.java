package com.torsavel.vcomic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A vertical scroller that leaves touches to its child while the child drags a cell. */
public class VerticalDragView extends ScrollView {
	public boolean childDragging;

	public VerticalDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !childDragging && super.onInterceptTouchEvent(ev);
	}
}
