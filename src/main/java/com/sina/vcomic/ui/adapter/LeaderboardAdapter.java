/*
 * Feeds a list view with the voters in a LeaderboardPage, each row showing rank, nickname, vote
 * count and avatar. The state field chooses between those rows and a single row drawn by
 * CateDetailAdapter.statusView. The two kinds are kept as separate view types so that recycling
 * never mixes them.
 */
package com.sina.vcomic.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.LeaderboardPage;
import com.torsavel.vcomic.view.CateDetailAdapter;

/** The voters of a comic in rank order; while the state is not 1004 (loaded) one status row instead. */
public class LeaderboardAdapter extends BaseAdapter {
	private final Activity activity;
	private final LeaderboardPage page;
	private int state = 1004;

	public LeaderboardAdapter(Activity activity, LeaderboardPage page) {
		this.activity = activity;
		this.page = page;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	@Override
	public int getCount() {
		if (state != 1004) {
			return 1;
		}
		// In the loaded state a null page gives an empty list.
		return page == null ? 0 : page.items.size();
	}

	@Override
	public Object getItem(int position) {
		return state == 1004 ? page.items.get(position) : null;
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
	 * Type 0 is for voter rows and 1 for the status row; the list view only passes back a
	 * convertView of the same type, so a recycled status view never reaches the voter branch.
	 */
	@Override
	public int getItemViewType(int position) {
		return state == 1004 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (state != 1004) {
			return CateDetailAdapter.statusView(activity, state, convertView, parent);
		}
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.old_comic_list_item, parent, false);
		}
		// Ranks are one-based from the position: the row at position 0 starts with "1. " and then
		// the nickname, and the vote count gets a fixed suffix in the subtitle.
		JSONObject voter = (JSONObject) page.items.get(position);
		((TextView) convertView.findViewById(R.id.list_item_title)).setText((position + 1) + ". " + voter.getString("sina_nickname"));
		((TextView) convertView.findViewById(R.id.list_item_subtitle)).setText(voter.getString("total_num") + "票");
		ImageLoader.getInstance().displayImage(voter.getString("avatar"), (ImageView) convertView.findViewById(R.id.list_item_cover));
		return convertView;
	}
}
