package com.sina.vcomic.ui;

import android.view.View;

import com.sina.vcomic.R;

/** The main screen's four tab labels: a tap switches to its tab. */
public class TabClickListener implements View.OnClickListener {
	private final MainActivityGroup group;

	public TabClickListener(MainActivityGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		group.switchTab(id == R.id.tab_layout1_text1 ? 0 : id == R.id.tab_layout1_text2 ? 1
				: id == R.id.tab_layout1_text3 ? 2 : 3);
	}
}
