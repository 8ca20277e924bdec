package com.sina.vcomic.ui.newplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A layout around a scrolling child: a drag down while the child is at its top asks its callback
 * to refresh, a drag up while the child is at its bottom asks for more.
 */
public class PullToRefreshLayout extends LinearLayout {
	private PullRefreshCallback callback;
	private final int touchSlop;
	private float downY;
	private boolean pulling;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshCallback(PullRefreshCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			float dy = ev.getY() - downY;
			View child = getChildAt(0);
			pulling = (dy > touchSlop && !child.canScrollVertically(-1))
					|| (dy < -touchSlop && !child.canScrollVertically(1));
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && pulling && callback != null) {
			pulling = false;
			if (ev.getY() > downY) {
				callback.onTopRefresh(this);
			} else {
				callback.onLoadMore(this);
			}
		}
		return true;
	}
}
