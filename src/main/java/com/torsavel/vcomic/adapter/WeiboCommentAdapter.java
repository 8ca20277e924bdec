/*
 * Shows a Weibo post's comments page after page, and provides itemView, the row builder that
 * WeiboListAdapter also uses for posts. getItem returns null while pageState is not 1004, and
 * getView uses that null to fall back to one status row. Two view types keep status views and
 * comment views from being recycled into each other.
 */
package com.torsavel.vcomic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.torsavel.vcomic.model.WeiboItem;
import com.torsavel.vcomic.view.CateDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/** A Weibo post's comments, page after page; while the page state is not 1004 one status row. */
public class WeiboCommentAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<WeiboItem> comments = new ArrayList<WeiboItem>();
	private int pageState = 1004;

	public WeiboCommentAdapter(Activity activity, List<WeiboItem> comments) {
		this.activity = activity;
		// A null first page starts the list empty. addData then appends and redraws, while
		// setPageState leaves the redraw to the caller.
		if (comments != null) {
			this.comments.addAll(comments);
		}
	}

	public void setPageState(int pageState) {
		this.pageState = pageState;
	}

	public int getPageState() {
		return pageState;
	}

	/** Appends a further page's comments and shows them. */
	public void addData(List<WeiboItem> more) {
		comments.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pageState != 1004 ? 1 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return pageState != 1004 ? null : comments.get(position);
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
		return pageState != 1004 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The null check covers every state other than 1004, since getCount is then 1 and getItem
		// returns null.
		WeiboItem item = (WeiboItem) getItem(position);
		if (item == null) {
			return CateDetailAdapter.statusView(activity, pageState, convertView, parent);
		}
		return itemView(activity, item, convertView, parent);
	}

	/** A post's or comment's row: the author's avatar and name over its text. */
	static View itemView(Activity activity, WeiboItem item, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.old_comic_list_item, parent, false);
		}
		// The author comes from the item's raw JSON user object. Without one, the name is blank
		// and the avatar is requested with a null URL.
		JSONObject user = (JSONObject) item.data.get("user");
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(user == null ? "" : user.getString("name"));
		((TextView) convertView.findViewById(R.id.list_item_subtitle)).setText((String) item.data.get("text"));
		ImageLoader.getInstance().displayImage(user == null ? null : user.getString("profile_image_url"),
				(ImageView) convertView.findViewById(R.id.list_item_cover));
		return convertView;
	}
}
