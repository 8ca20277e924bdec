/*
 * Handles every answer for the subscription page. Codes 61 and 63 are follow actions: they toast
 * the outcome and reload the list through access$1900. Any other code is taken to be the author
 * list. It rebuilds the adapter and shows either the list or an empty picture. Failures and
 * data-change answers share one path that resets the loading state and toasts a network error.
 */
package com.sina.vcomic.ui.fragment;

import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.AuthorInfo;
import com.torsavel.vcomic.model.ResponseResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;

import java.util.List;

/**
 * The subscription page's requests: the authors list (60), shown with the followed ones first
 * (a picture when there are none at all), and following (61) or leaving (63) an author, after
 * which the list loads again.
 */
public class SubscribeLoadListener implements OnLoadListener {
	private final SubscribeFragment fragment;

	public SubscribeLoadListener(SubscribeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadRequest(int loadType) {
		// Every load type, pull or paging, reloads the whole list from the start.
		SubscribeFragment.access$1900(fragment, false);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		if (code == 61 || code == 63) {
			fragment.dismissProgressDialog();
			ResponseResult result = entity instanceof ResponseResult ? (ResponseResult) entity : null;
			// Success is only a ResponseResult whose code is 1. Example: code 61 with result.code
			// 0 toasts add_subscribe_failure, and the list still reloads.
			boolean ok = result != null && result.code == 1;
			ToastHelper.INSTANCE.show(code == 61 ? (ok ? R.string.add_subscribe_success : R.string.add_subscribe_failure)
					: (ok ? R.string.cancel_subscribe_success : R.string.cancel_subscribe_failure));
			SubscribeFragment.access$1900(fragment, false);
			return;
		}
		fragment.isLoadingMore = false;
		fragment.listView.tryCompleteRefresh();
		// Unchecked cast: every code other than 61 and 63 must carry a List of AuthorInfo.
		List<AuthorInfo> authors = (List<AuthorInfo>) entity;
		if (authors.isEmpty()) {
			// An empty list shows the empty picture through access$1700 and records that a header
			// is shown. A non-empty list removes that header.
			SubscribeFragment.access$1700(fragment, R.drawable.common_list_empty);
			fragment.headerShown = true;
		} else {
			fragment.removeHeader();
		}
		// A new adapter is made for each answer, so it always wraps the newest list object.
		fragment.adapter = new SubscribeAdapter(fragment, authors);
		fragment.listView.setAdapterWithPaging(fragment.adapter, false);
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
		// A data-change answer is treated as a failure.
		onItemStateChanged(req, code);
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
		fragment.isLoadingMore = false;
		fragment.dismissProgressDialog();
		fragment.listView.postResetTask();
		ToastHelper.INSTANCE.show(R.string.network_error);
	}
}
