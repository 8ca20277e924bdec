/*
 * Shows a RankPage's items as ranked rows (number, name and author), or one shared status row
 * while the status is not 1004. rankPage is public and setStatus does not notify, so a swapped
 * page or a new status shows only after notifyDataSetChanged.
 */
package com.torsavel.vcomic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.RankItem;
import com.sina.vcomic.pageinfo.RankPage;
import com.torsavel.vcomic.view.CateDetailAdapter;

/** The ranking's rows; while the status is not 1004 (loaded) one status row instead. */
public class RankListAdapter extends BaseAdapter {
	public RankPage rankPage;
	private final Activity activity;
	private int status = 1004;

	public RankListAdapter(Activity activity, RankPage rankPage) {
		this.activity = activity;
		this.rankPage = rankPage;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public int getCount() {
		if (status != 1004) {
			return 1;
		}
		// With a loaded status but no page yet, the list is empty rather than showing a status
		// row.
		return rankPage == null ? 0 : rankPage.items.size();
	}

	@Override
	public Object getItem(int position) {
		return status == 1004 ? rankPage.items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 1 marks the status row, so statusView only ever gets a recycled status view back as
	 * convertView.
	 */
	@Override
	public int getItemViewType(int position) {
		return status == 1004 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (status != 1004) {
			return CateDetailAdapter.statusView(activity, status, convertView, parent);
		}
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.old_comic_list_item, parent, false);
		}
		// The title is the rank, then the name; rank 3 of a comic named X gives "3. X".
		RankItem item = (RankItem) rankPage.items.get(position);
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(item.rankNo + ". " + item.comicName);
		((TextView) convertView.findViewById(R.id.list_item_subtitle)).setText(item.author);
		ImageLoader.getInstance().displayImage(item.cover, (ImageView) convertView.findViewById(R.id.list_item_cover));
		return convertView;
	}
}
