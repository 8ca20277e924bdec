package com.torsavel.vcomic.view;

import android.view.View;

/** Told which tab of a {@link BottomBarView} was tapped. */
public interface TabClickListener {

	void onTabClick(BottomBarView bar, View tab, int index);
}
