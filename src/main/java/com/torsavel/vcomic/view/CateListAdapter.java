package com.torsavel.vcomic.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.ui.SortsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/** The comic categories; a tap opens the category's comics. One status row while not 1004. */
public class CateListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<JSONObject> categories = new ArrayList<JSONObject>();
	private int status = 1004;

	public CateListAdapter(Fragment fragment, Activity activity, List categories) {
		this.activity = activity;
		addData(categories);
	}

	public void addData(List categories) {
		if (categories != null) {
			this.categories.addAll(categories);
		}
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public int getCount() {
		return status != 1004 ? 1 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		// With a status other than 1004, position 0 is the status row and matches no category, so
		// null is returned.
		return status == 1004 ? categories.get(position) : null;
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
		// Status rows and category rows inflate different layouts, so they get separate view types
		// and are never recycled into each other.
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
		// Final so the click listener can read this row's category.
		final JSONObject category = categories.get(position);
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(category.getString("cate_name"));
		ImageLoader.getInstance().displayImage(category.getString("img"),
				(ImageView) convertView.findViewById(R.id.list_item_cover));
		// The listener is set on every bind, so a recycled row opens the category it now shows
		// rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SortsDetailActivity.start(activity, category.getString("cate_id"), category.getString("cate_name"));
			}
		});
		return convertView;
	}
}
