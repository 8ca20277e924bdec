/*
 * Turns the recent-reads maps into list rows and routes each tap to one of two actions: opening
 * the comic, or, in edit mode, deleting it from the history through ApiRequest. viewType chooses
 * between the rows and a single status row. The screen sets viewType and the edit mode, and
 * appends pages with setItems.
 */
package com.torsavel.vcomic.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.ui.RecentReadActivity;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The recent reads: one row per comic read (name, chapter reached), or one status row when the
 * view type is 1002 (nothing read) or 1003 (error). A tap opens the comic; in edit mode it removes
 * the comic from the history (request 49, tagged with the comic id).
 */
public class HistoryAdapter extends BaseAdapter {
	private final RecentReadActivity activity;
	private final List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	/**
	 * 1004 shows the reads. setViewType does not notify, so refresh must follow before the change
	 * shows.
	 */
	private int viewType = 1004;
	private boolean loading;
	private boolean editMode;

	public HistoryAdapter(RecentReadActivity activity, List<HashMap<String, String>> items) {
		this.activity = activity;
		setItems(items);
	}

	/** Adds a page of reads; a refresh makes a new adapter. */
	public void setItems(List<HashMap<String, String>> items) {
		// A null page adds nothing but still redraws.
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public void logState(String tag) {
		Log.d("HistoryAdapter", tag + ": type " + viewType + ", " + items.size() + " reads");
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return viewType == 1004 ? items.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return viewType == 1004 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (viewType != 1004) {
			// Any type other than 1004 gives one status row, inflated afresh: 1002 shows the empty
			// image and text, and every other type shows the error image and text.
			View status = activity.getLayoutInflater().inflate(R.layout.old_list_status_item, parent, false);
			((ImageView) status.findViewById(R.id.list_status_image)).setImageResource(
					viewType == 1002 ? R.drawable.common_list_empty : R.drawable.common_list_error);
			((TextView) status.findViewById(R.id.list_status_text)).setText(
					viewType == 1002 ? R.string.recent_read_empty : R.string.data_load_error);
			return status;
		}
		// Rows are inflated on every call and convertView is not reused, so each row carries the
		// current edit mode's subtitle and listener.
		View row = activity.getLayoutInflater().inflate(R.layout.old_comic_list_item, parent, false);
		final HashMap<String, String> comic = items.get(position);
		((TextView) row.findViewById(R.id.list_item_title)).setText(comic.get("name"));
		((TextView) row.findViewById(R.id.list_item_subtitle)).setText(editMode ? "点击删除"
				: "读到：" + comic.get("history_chapter_name"));
		ImageLoader.getInstance().displayImage(comic.get("cover"), (ImageView) row.findViewById(R.id.list_item_cover));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					// Progress is shown before the request. The activity is passed both as the
					// request's context and as its second argument, with the comic id naming the
					// read to delete.
					activity.showProgress();
					new ApiRequest(activity, activity).deleteHistory(comic.get("comic_id"));
				} else {
					// Opening goes through a ClickAction of type 2 that carries the comic's id and
					// name.
					ClickAction action = new ClickAction(2);
					action.comicId = comic.get("comic_id");
					action.comicName = comic.get("name");
					NetworkUtils.openClickAction(activity, action);
				}
			}
		});
		return row;
	}
}
