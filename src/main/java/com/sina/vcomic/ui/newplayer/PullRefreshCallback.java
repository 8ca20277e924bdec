package com.sina.vcomic.ui.newplayer;

/** Told when a {@link PullToRefreshLayout} is pulled down at its top or up at its bottom. */
public interface PullRefreshCallback {

	void onTopRefresh(PullToRefreshLayout view);

	void onLoadMore(PullToRefreshLayout view);
}
