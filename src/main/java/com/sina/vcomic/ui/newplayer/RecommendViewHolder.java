package com.sina.vcomic.ui.newplayer;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one recommended picture post. */
public class RecommendViewHolder {
	public ImageView imageView;
	public TextView tagText;
	public TextView title;

	public RecommendViewHolder(FigureRecommendView view) {
	}
}
