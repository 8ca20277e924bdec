/*
 * Holds the picture posts shown in the fragment's list and builds one view per post each time it
 * is asked. setItems replaces the posts and addItems appends to them, and both end with a list
 * refresh. Row images load through the fragment's imageLoader2, and the fragment's listType
 * decides whether the author name can be tapped.
 */
package com.sina.vcomic.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.ComicPageInfo;
import com.sina.vcomic.pageinfo.PageImageInfo;
import com.sina.vcomic.ui.BaseActivity;
import com.sina.vcomic.ui.FigureAuthorActivity;
import com.sina.vcomic.ui.FigureDetailActivity;
import com.torsavel.vcomic.app.AppConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture posts in two columns: first picture at column width, text, and author; a tap on the
 * picture opens the post, one on the author (in the list of all) the author's pictures.
 */
public class FigureAdapter extends BaseAdapter {
	private final FigureFragment fragment;
	private final BaseActivity activity;
	private final List<ComicPageInfo> items = new ArrayList<ComicPageInfo>();

	public FigureAdapter(FigureFragment fragment, BaseActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	public void setItems(List<ComicPageInfo> figures) {
		items.clear();
		addItems(figures);
	}

	public void addItems(List<ComicPageInfo> figures) {
		items.addAll(figures);
		notifyDataSetChanged();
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
		// A new view is inflated on every call and convertView is not reused, so listeners and
		// image heights set for an earlier post never carry over.
		View view = activity.getLayoutInflater().inflate(R.layout.recommend_articl, null);
		final ComicPageInfo info = items.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.item_recommend_img);
		// A post without images keeps the layout's default image height with no picture, and a tap
		// on its image still opens the post.
		if (!info.images.isEmpty()) {
			// The first image goes through scaleToWidth with half the screen width, which is the
			// column width; for example, a 1080-wide screen gives 540. Its finalHeight sets the
			// view height before the picture arrives.
			PageImageInfo first = ((PageImageInfo) info.images.get(0)).scaleToWidth(AppConfig2.screenWidth / 2);
			image.getLayoutParams().height = first.finalHeight;
			fragment.imageLoader2.displayImage(first.url, image);
		}
		((TextView) view.findViewById(R.id.item_recommend_title)).setText(info.title);
		TextView author = (TextView) view.findViewById(R.id.item_recommend_tag);
		author.setText(info.name);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FigureDetailActivity.start(activity, info);
			}
		});
		// Only listType 0 gets the author tap; in other lists the name stays plain.
		if (fragment.listType == 0) {
			author.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FigureAuthorActivity.start(activity, info);
				}
			});
		}
		return view;
	}
}
