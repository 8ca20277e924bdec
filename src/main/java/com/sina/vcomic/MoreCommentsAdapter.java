/*
 * List adapter for a post's comments. addData appends those comments of each page that are not
 * already held, matched by id, then refreshes the list. getView fills a recycled row with the
 * commenter's name, the comment text and the avatar, which the image loader fetches.
 */
package com.sina.vcomic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.bean.preview.PreviewCommentItemBean;

import java.util.ArrayList;
import java.util.List;

/** All Weibo comments of a picture post, newest first, as the pages come (each comment once). */
public class MoreCommentsAdapter extends BaseAdapter {
	private final Context context;
	private final List<PreviewCommentItemBean> comments = new ArrayList<PreviewCommentItemBean>();

	public MoreCommentsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Each incoming comment is compared with every held one, so a page of n comments against m
	 * held ones costs n times m checks. A comment repeated within the same page is caught as well,
	 * because its first copy has already been added.
	 */
	public void addData(List<PreviewCommentItemBean> page) {
		for (PreviewCommentItemBean comment : page) {
			boolean known = false;
			for (PreviewCommentItemBean shown : comments) {
				known |= shown.id == comment.id;
			}
			if (!known) {
				comments.add(comment);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return position >= 0 && position < comments.size() ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.old_comic_list_item, parent, false);
		}
		PreviewCommentItemBean comment = comments.get(position);
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(comment.name);
		((TextView) convertView.findViewById(R.id.list_item_subtitle)).setText(comment.text);
		ImageLoader.getInstance().displayImage(comment.profile_image_url,
				(ImageView) convertView.findViewById(R.id.list_item_cover));
		return convertView;
	}
}
