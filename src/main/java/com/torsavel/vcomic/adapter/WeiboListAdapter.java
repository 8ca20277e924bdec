/*
 * Shows the posts held in a shared WeiboPageResult, using WeiboCommentAdapter.itemView for post
 * rows and the common status row otherwise. Pages are appended straight into that result's items,
 * so they reach anyone holding getPageResult, and they appear only after refreshData.
 */
package com.torsavel.vcomic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torsavel.vcomic.model.WeiboItem;
import com.torsavel.vcomic.model.WeiboPageResult;
import com.torsavel.vcomic.view.CateDetailAdapter;

import java.util.Vector;

/**
 * The curated Weibo feed, page after page: each post's author and text; while the load state is
 * not 1004 one status row.
 */
public class WeiboListAdapter extends BaseAdapter {
	private final Activity activity;
	/**
	 * Held by reference: the adapter reads and grows this same object.
	 */
	private final WeiboPageResult pageResult;
	private int loadState = 1004;

	public WeiboListAdapter(Activity activity, WeiboPageResult pageResult) {
		this.activity = activity;
		this.pageResult = pageResult;
	}

	public WeiboPageResult getPageResult() {
		return pageResult;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	public int getLoadState() {
		return loadState;
	}

	/** Appends a further page's posts. */
	public void addItems(Vector<WeiboItem> items) {
		pageResult.items.addAll(items);
	}

	/** Shows the posts again, after shared data changed. */
	public void refreshData() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A missing page result also yields one status row, built with the current loadState even
		// when that is 1004.
		return loadState != 1004 || pageResult == null ? 1 : pageResult.items.size();
	}

	@Override
	public Object getItem(int position) {
		return loadState != 1004 || pageResult == null ? null : pageResult.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type follows getItem, so it always agrees with the view that getView builds.
		return getItem(position) == null ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiboItem item = (WeiboItem) getItem(position);
		if (item == null) {
			return CateDetailAdapter.statusView(activity, loadState, convertView, parent);
		}
		return WeiboCommentAdapter.itemView(activity, item, convertView, parent);
	}
}
