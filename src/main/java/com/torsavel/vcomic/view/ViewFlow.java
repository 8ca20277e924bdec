/*
 * Pages views horizontally and passes each newly selected position to an optional indicator, which
 * setFlowIndicator attaches and also tells about this pager.
 */
package com.torsavel.vcomic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A horizontal pager that tells its {@link PageIndicator} the current page. */
public class ViewFlow extends ViewPager {
	private PageIndicator indicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The indicator may still be unset, since pages can change before setFlowIndicator
				// is called.
				if (indicator != null) {
					indicator.onPageSelected(ViewFlow.this, position);
				}
			}
		});
	}

	public void setFlowIndicator(PageIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	public int getViewsCount() {
		return getAdapter() == null ? 0 : getAdapter().getCount();
	}
}
