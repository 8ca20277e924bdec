/*
 * Shows the full category list from a single request with no page parameter, so there is no
 * load-more paging. onViewCreated calls initViews, which binds the list and starts loading once. A
 * usable response fills or extends the adapter and turns the footer off. Network and server errors
 * go through refreshList with a failure status, and toasts are shown only after a load has
 * succeeded.
 */
package com.sina.vcomic.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.CategoryComicPage;
import com.torsavel.vcomic.view.CateListAdapter;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

public class SortsFragment extends BaseFragment implements OnLoadListener {
	private XListView listView;
	private CateListAdapter adapter;
	/**
	 * Becomes true on the first usable response; until then, error callbacks skip their toasts.
	 */
	private boolean loaded = false;

	private Activity activity;
	private View rootView;

	public SortsFragment() {
	}

	public SortsFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the attached activity, which the adapter is built with and the error guards check.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_sorts_cmpatible, parent, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	private void initViews() {
		if (rootView == null) {
			return;
		}

		listView = (XListView) rootView.findViewById(R.id.sorts_list);
		listView.setFastScrollEnabled(false);
		// The footer is off from the start because the category list is one page.
		listView.setFooterLoading(false);
		// Guards against binding the loader twice when the view is rebuilt.
		if (!loaderBound) {
			listView.startLoad(this);
			loaderBound = true;
		}

	}

	@Override
	public void loadData() {
	}

	@Override
	public void onLoadRequest(int action) {
		// The request has no paging arguments, so every refresh fetches the same full list.
		new ApiRequest(getActivity(), listView).request(
				"http://api.comics.example/client/home/cate_list",
				106);
	}

	@Override
	public void onItemRequested(ApiRequest request, Object data, int action) {
		if (data != null && data instanceof CategoryComicPage) {
			CategoryComicPage result = (CategoryComicPage) data;
			if (result.total != 0 && result.categories != null
					&& result.categories.size() != 0) {
				// A completed refresh discards the old adapter so the list is rebuilt rather than
				// appended to.
				if (listView.tryCompleteRefresh()) {
					adapter = null;
				}
				listView.tryCompleteLoadMore();
				loaded = true;
				
				if (adapter == null) {
					adapter = new CateListAdapter(this, activity, result.categories);
					adapter.setStatus(1004);
					// A plain adapter is set, unlike the paged adapter that refreshList installs.
					listView.setAdapter(adapter);
				} else {
					adapter.addData(result.categories);
					adapter.notifyDataSetChanged();
				}
				listView.setFooterLoading(false);
			} else {
				refreshList(1002);
			}
		} else {
			refreshList(1002);
		}
	}

	@Override
	public void onItemStateChanged(ApiRequest request, int action) {
		// Requires both the stored activity and a live attached host before touching resources.
		if ( activity!=null && getActivity()!=null && !getActivity().isFinishing()) { 
			// A failure before the first success shows only through the adapter status, not a
			// toast.
			if (loaded) {
				ToastHelper.INSTANCE
						.show(getResources().getString(R.string.tips_networkerror));
			}
			refreshList(1002);
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest request, Object data, int action) {
		if ( activity!=null && getActivity()!=null && !getActivity().isFinishing()) {
			if (loaded) {
				ToastHelper.INSTANCE.show(getResources().getString(R.string.tips_servererr));
			}
			refreshList(1003);
		}
	}

	// 1004 marks a completed load; 1002 and 1003 are failure states
	private void refreshList(int status) {
		// Outside a refresh only postResetTask runs.
		if (listView.refreshing) {
			if (adapter == null) {
				adapter = new CateListAdapter(this, getActivity(), null);
				adapter.setStatus(status);
				listView.setAdapterWithPaging(adapter, false);
			} else {
				// A status of 1004 is never overwritten, so categories already shown stay in place
				// after a failed refresh.
				if ((adapter.getStatus() != 1004)
						&& ((status == 1002) || (status == 1003))) {
					adapter.setStatus(status);
				}
				adapter.notifyDataSetInvalidated();
			}

		}
		listView.postResetTask();
	}


}
