package com.sina.vcomic.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.SearchItem;
import com.sina.vcomic.pageinfo.SearchPageInfo;
import com.torsavel.vcomic.view.CateDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comics a search found, page after page; while the status is not 1004 (1002 no data, 1003 no
 * network) one status row.
 */
public class SearchResultAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<SearchItem> items = new ArrayList<SearchItem>();
	private int status = 1004;

	public SearchResultAdapter(Activity activity, SearchPageInfo page) {
		this.activity = activity;
		if (page != null && page.items != null) {
			items.addAll(page.items);
		}
	}

	public List<SearchItem> getItems() {
		return items;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public int getCount() {
		return status != 1004 ? 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return status == 1004 ? items.get(position) : null;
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
		SearchItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(item.comicName);
		((TextView) convertView.findViewById(R.id.list_item_subtitle)).setText(item.author);
		ImageLoader.getInstance().displayImage(item.cover, (ImageView) convertView.findViewById(R.id.list_item_cover));
		return convertView;
	}
}
