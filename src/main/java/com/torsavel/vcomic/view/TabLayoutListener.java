package com.torsavel.vcomic.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * On the bar's first layout: its text children become the tabs (tagged with their index, tapped
 * through the bar), its other child the indicator, and the tab width a quarter of the bar.
 */
public class TabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final BottomBarView bar;

	public TabLayoutListener(BottomBarView bar) {
		this.bar = bar;
	}

	@Override
	public void onGlobalLayout() {
		bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		int tab = 0;
		for (int i = 0; i < bar.getChildCount(); i++) {
			View child = bar.getChildAt(i);
			if (child instanceof TextView && tab < bar.tabs.length) {
				child.setTag(Integer.valueOf(tab));
				child.setOnClickListener(bar);
				bar.tabs[tab++] = (TextView) child;
			} else {
				bar.indicator = child;
			}
		}
		bar.tabWidth = bar.getWidth() / bar.tabs.length;
		bar.offsetX = bar.indicator == null ? 0 : bar.indicator.getLeft();
	}
}
