/*
 * Opens the search from the empty shelf. It casts the shelf group's parent to the main screen
 * group and calls showSearch with true, 1 and null.
 */
package com.sina.vcomic.ui;

import android.view.View;

/** The empty shelf's shortcut to the search. */
public class ThirdButtonClickListener implements View.OnClickListener {
	private final BookShelfActivity activity;

	public ThirdButtonClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((MainActivityGroup) activity.getShelfGroup().getParent()).showSearch(true, 1, null);
	}
}
