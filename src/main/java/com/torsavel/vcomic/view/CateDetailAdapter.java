/*
 * Backs a list of ComicItem rows that grows as addData appends each fetched page. The status field
 * picks the mode: 1004 shows the comics, and any other value collapses the list to one row built
 * by statusView, which CateListAdapter also uses. Callers change the status and then call
 * notifyDataSetChanged or notifyDataSetInvalidated themselves.
 */
package com.torsavel.vcomic.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.ComicItem;

import java.util.ArrayList;
import java.util.List;

/** The comics of a category, page after page; while the status is not 1004 one status row. */
public class CateDetailAdapter extends BaseAdapter {
	private final Activity activity;
	protected final List<ComicItem> comics = new ArrayList<ComicItem>();
	/**
	 * Starting at 1004 lets an adapter built with data show it at once.
	 */
	private int status = 1004;

	public CateDetailAdapter(Fragment fragment, Activity activity, List comics) {
		this.activity = activity;
		addData(comics);
	}

	public void addData(List comics) {
		if (comics != null) {
			this.comics.addAll(comics);
		}
	}

	/** The comic at that index, or null outside the list. */
	public ComicItem getItemAt(int index) {
		// Checking the status keeps a tap on the status row from returning a comic: with status
		// 1003 and three comics held, index 0 gives null.
		return status == 1004 && index >= 0 && index < comics.size() ? comics.get(index) : null;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public int getCount() {
		// Any status but 1004 shows exactly one row even while comics are held, so those comics
		// reappear once the status returns to 1004.
		return status != 1004 ? 1 : comics.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Status rows and comic rows use different layouts. Separate view types keep one from
		// being recycled as the other, whose ids it lacks.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return status == 1004 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (status != 1004) {
			return statusView(activity, status, convertView, parent);
		}
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.old_comic_list_item, parent, false);
		}
		ComicItem item = comics.get(position);
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(item.comicName);
		((TextView) convertView.findViewById(R.id.list_item_subtitle)).setText(item.author);
		ImageLoader.getInstance().displayImage(item.cover, (ImageView) convertView.findViewById(R.id.list_item_cover));
		return convertView;
	}

	/** The row of a list that has no data: 1003 tells of the network, any other status of no data. */
	public static View statusView(Activity activity, int status, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is already a status row, which the view types
		// ensure.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.old_list_status_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.list_status_image)).setImageResource(
				status == 1003 ? R.drawable.common_list_error : R.drawable.common_list_empty);
		((TextView) convertView.findViewById(R.id.list_status_text)).setText(
				status == 1003 ? R.string.network_error : R.string.data_load_error);
		return convertView;
	}
}
