package com.sina.vcomic.ui.newplayer;

import android.view.View;

import com.sina.vcomic.pageinfo.ComicPageInfo;
import com.sina.vcomic.ui.FigureDetailActivity;

/** A tap on a recommended picture post opens it. */
public class RecommendClickListener implements View.OnClickListener {
	private final FigureRecommendView view;
	private final ComicPageInfo info;

	public RecommendClickListener(FigureRecommendView view, ComicPageInfo info) {
		this.view = view;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		FigureDetailActivity.start(view.activity, info);
	}
}
