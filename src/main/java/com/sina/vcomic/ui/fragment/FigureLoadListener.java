/*
 * Connects the fragment's list view to its page requests: onLoadRequest starts a load, and the
 * three result callbacks update the fragment's adapter, list view and footer. A FigurePageInfo
 * result is the only success. Anything else, including every onItemDataChanged call, goes through
 * the failure path.
 */
package com.sina.vcomic.ui.fragment;

import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.FigurePageInfo;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;

/**
 * The picture list's pages (10 each): a refresh replaces the pictures, a further page adds to
 * them; an empty or failed first page shows its picture in the footer.
 */
public class FigureLoadListener implements OnLoadListener {
	private final FigureFragment fragment;

	public FigureLoadListener(FigureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadRequest(int loadType) {
		if (loadType == 1002) {
			// A further page (1002) first advances the page number kept as the list view's tag
			// object.
			fragment.listView.setTagObject((Integer) fragment.listView.getTagObject() + 1);
		}
		FigureFragment.access$2100(fragment, loadType == 1002);
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		if (!(entity instanceof FigurePageInfo)) {
			onItemStateChanged(req, code);
			return;
		}
		FigurePageInfo page = (FigurePageInfo) entity;
		fragment.loading = false;
		FigureFragment.access$2000(fragment, page.total);
		if (req.getLoadType() == 1001) {
			fragment.pictureAdapter.setItems(page.figures);
		} else {
			fragment.pictureAdapter.addItems(page.figures);
		}
		// Both completions are tried, so whichever kind of load is running finishes.
		fragment.listView.tryCompleteRefresh();
		fragment.listView.tryCompleteLoadMore();
		// The footer keeps loading while the current page is below pageCount; for example, page 2
		// of 3 keeps it loading and page 3 stops it.
		fragment.listView.setFooterLoading((Integer) fragment.listView.getTagObject() < fragment.pageCount);
		if (fragment.pictureAdapter.getCount() == 0) {
			fragment.showFooter(R.drawable.common_list_empty);
			fragment.footerShown = true;
		} else {
			fragment.hideFooter();
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
		onItemStateChanged(req, code);
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
		fragment.loading = false;
		fragment.listView.postResetTask();
		fragment.listView.setFooterLoading(false);
		// When pictures are already shown, a failure keeps them and shows a toast instead of the
		// error footer.
		if (fragment.pictureAdapter.getCount() == 0) {
			fragment.showFooter(R.drawable.common_list_error);
			fragment.footerShown = true;
		} else {
			ToastHelper.INSTANCE.show(R.string.network_error);
		}
	}
}
