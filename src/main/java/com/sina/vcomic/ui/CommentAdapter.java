/*
 * Binds PreviewCommentItemBean objects to old_comic_list_item rows, reusing the title, subtitle
 * and cover views for the commenter's name, text and profile image. The list is held by reference,
 * and setComments swaps it and redraws.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.bean.preview.PreviewCommentItemBean;

import java.util.List;

/** A picture post's Weibo comments: avatar, name and text. */
public class CommentAdapter extends BaseAdapter {
	private final Activity activity;
	/**
	 * Not final, because setComments replaces it; it must not be null, since getCount reads its
	 * size.
	 */
	private List comments;

	public CommentAdapter(Activity activity, List comments) {
		this.activity = activity;
		this.comments = comments;
	}

	/** The post's comments, once loaded (the post itself may have been loaded again meanwhile). */
	public void setComments(List comments) {
		// The list is kept as given, so later changes by its owner show at the next redraw.
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.old_comic_list_item, parent, false);
		}
		// Each item is cast to PreviewCommentItemBean, so any other kind of object in the list
		// throws here.
		PreviewCommentItemBean comment = (PreviewCommentItemBean) comments.get(position);
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(comment.name);
		((TextView) convertView.findViewById(R.id.list_item_subtitle)).setText(comment.text);
		ImageLoader.getInstance().displayImage(comment.profile_image_url,
				(ImageView) convertView.findViewById(R.id.list_item_cover));
		return convertView;
	}
}
