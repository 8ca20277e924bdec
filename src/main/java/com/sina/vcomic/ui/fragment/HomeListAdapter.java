/*
 * Binds a channel's recommended items to recycled grid cells that reuse the bookshelf item layout.
 * A cell's cover is loaded through the fragment's imageLoader with its display options. A tap
 * opens whatever toClickAction builds from the item. HomeHeaderController uses the same
 * toClickAction for its slides. setData swaps the whole item list.
 */
package com.sina.vcomic.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.HomeInfo;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A comic channel's recommended comics, cover and name in two columns. A tap opens the comic,
 * or the web page of an item of click type 4.
 */
public class HomeListAdapter extends BaseAdapter {
	private final CommonFragMent fragment;
	private final Context context;
	private final List<JSONObject> items = new ArrayList<JSONObject>();

	public HomeListAdapter(CommonFragMent fragment, Context context, String categoryName) {
		this.fragment = fragment;
		this.context = context;
	}

	/** The channel's items; they replace the ones shown. */
	public void setData(HomeInfo info, boolean refreshed) {
		// The list is cleared and refilled rather than appended to. This method does not notify
		// observers itself.
		items.clear();
		items.addAll(info.items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The update and delete marks are hidden only when a cell is inflated. Recycled cells
			// come from this adapter alone, so they keep them hidden.
			convertView = LayoutInflater.from(context).inflate(R.layout.bookshelf_grid_item, parent, false);
			convertView.findViewById(R.id.bookshelf_item_update).setVisibility(View.GONE);
			convertView.findViewById(R.id.bookshelf_item_delete).setVisibility(View.GONE);
		}
		final JSONObject item = items.get(position);
		((TextView) convertView.findViewById(R.id.bookshelf_item_name)).setText(item.getString("title"));
		fragment.imageLoader.displayImage(item.getString("image_url"),
				(ImageView) convertView.findViewById(R.id.bookshelf_item_cover), fragment.getDisplayOptions());
		// The listener is set again on every bind, so a recycled cell opens its current item and
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkUtils.openClickAction(context, toClickAction(item));
			}
		});
		return convertView;
	}

	/** A recommended item's link: its web page (click type 4) or its comic. */
	static ClickAction toClickAction(JSONObject item) {
		JSONObject extra = item.getJSONObject("extra");
		// An item with no extra object becomes a web link even when its click_type is not 4. An
		// absent click_type reads as 0. Example: {click_type: 1} with no extra becomes
		// ClickAction(4) with link_url and title.
		if (item.getIntValue("click_type") == 4 || extra == null) {
			ClickAction action = new ClickAction(4);
			action.linkUrl = item.getString("link_url");
			action.title = item.getString("title");
			return action;
		}
		// Any other item is a comic link (type 2), filled from extra's comic_id and name.
		ClickAction action = new ClickAction(2);
		action.comicId = extra.getString("comic_id");
		action.comicName = extra.getString("name");
		return action;
	}
}
