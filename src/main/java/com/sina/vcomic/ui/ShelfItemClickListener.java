package com.sina.vcomic.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/** A tap on a shelf comic opens it (as the grid does) and clears its update flag. */
public class ShelfItemClickListener implements AdapterView.OnItemClickListener {
	private final BookShelfActivity activity;

	public ShelfItemClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.bookshelfGrid.onItemClick(parent, view, position, id);
		if (!activity.adapter.isEditMode() && position < activity.adapter.getData().size()) {
			HashMap<String, String> row = activity.adapter.getData().get(position);
			activity.updateItemState(activity, activity.updateVersionCode(), row.get("comic_id"), position, false);
		}
	}
}
