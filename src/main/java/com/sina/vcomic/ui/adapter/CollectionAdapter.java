/*
 * Feeds a list view with the user's collected comics, as JSON rows taken from a CollectionResult
 * and from later addData calls. The status field picks the mode: at 1004 the list has one row per
 * stored comic, and at any other value exactly one status row. The caller switches modes with
 * setStatus and refreshes the list itself. Each comic row is built afresh, and a tap hands a
 * ClickAction to NetworkUtils with the fragment's activity.
 */
package com.sina.vcomic.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.ui.fragment.WeiboCollectionFragment;
import com.torsavel.vcomic.entity.CollectionResult;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites page of the comic channels: a row per comic (cover, name, newest chapter), or
 * one status row while the status is 1002 (nothing, or signed out) or 1003 (error). A tap opens
 * the comic.
 */
public class CollectionAdapter extends BaseAdapter {
	private final WeiboCollectionFragment fragment;
	/**
	 * Rows pile up across addData calls and are never removed here.
	 */
	private final List<JSONObject> items = new ArrayList<JSONObject>();
	/**
	 * Starts at 1004 so that rows passed to the constructor show at once.
	 */
	private int status = 1004;

	public CollectionAdapter(WeiboCollectionFragment fragment, CollectionResult result) {
		this.fragment = fragment;
		// A null result leaves the list empty instead of failing.
		if (result != null) {
			addData(result.getItems());
		}
	}

	/**
	 * Appends without notifying the list view, so the caller calls notifyDataSetChanged
	 * afterwards.
	 */
	public void addData(List<JSONObject> rows) {
		items.addAll(rows);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getCount() {
		// Any status but 1004 gives a count of 1 even with rows stored; for example, status 1003
		// with 20 comics still shows one error row.
		return status == 1004 ? items.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Null in status mode, because the single row stands for no comic.
		return status == 1004 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Only 1002 picks the empty picture and text; every other value but 1004, 1003 included,
		// gets the error ones.
		if (status != 1004) {
			View row = inflater.inflate(R.layout.old_list_status_item, parent, false);
			((ImageView) row.findViewById(R.id.list_status_image)).setImageResource(
					status == 1002 ? R.drawable.common_list_empty : R.drawable.common_list_error);
			((TextView) row.findViewById(R.id.list_status_text)).setText(
					status == 1002 ? R.string.collection_empty : R.string.data_load_error);
			return row;
		}
		View row = inflater.inflate(R.layout.old_comic_list_item, parent, false);
		final JSONObject comic = items.get(position);
		// A comic without new_chapter gets an empty subtitle.
		JSONObject chapter = comic.getJSONObject("new_chapter");
		((TextView) row.findViewById(R.id.list_item_title)).setText(comic.getString("name"));
		((TextView) row.findViewById(R.id.list_item_subtitle)).setText(
				chapter == null ? "" : "更新至：" + chapter.getString("chapter_name"));
		ImageLoader.getInstance().displayImage(comic.getString("cover"), (ImageView) row.findViewById(R.id.list_item_cover));
		// The listener holds this row's comic, so a tap opens the comic shown even after more rows
		// are added.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickAction action = new ClickAction(2);
				action.comicId = comic.getString("comic_id");
				action.comicName = comic.getString("name");
				NetworkUtils.openClickAction(fragment.getActivity(), action);
			}
		});
		return row;
	}
}
