/*
 * Shows a paged list of comics for one category, set by setCategory before the view is built.
 * onViewCreated runs initViews, which binds the list and starts loading only once, guarded by the
 * inherited loaderBound flag. Each load builds a URL from the category id and the inherited page
 * index and sends an ApiRequest. Results come back through the OnLoadListener callbacks: a usable
 * page fills or extends the adapter, while empty data, network errors and server errors go through
 * refreshList with a failure status.
 */
package com.sina.vcomic.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.ComicItem;
import com.sina.vcomic.pageinfo.ComicListPage;
import com.torsavel.vcomic.view.CateDetailAdapter;
import com.sina.vcomic.ui.ComicDetailActivity;
import com.sina.vcomic.ui.util.AppLogger;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NumberUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

public class SortsDetailFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnLoadListener {

	/**
	 * Log tag for item clicks; it is the runtime simple class name.
	 */
	private final String tag = getClass().getSimpleName();
	private ImageView backButton;
	private TextView titleView;
	private XListView listView;
	private CateDetailAdapter adapter;
	private String categoryId;
	private String title;

	/**
	 * Optional context from the second constructor; onLoadRequest prefers it over getActivity().
	 */
	private Activity activity;

	public SortsDetailFragment() {
	}

	public SortsDetailFragment(Activity activity) {
		this.activity = activity;
	}

	private View rootView;

	/**
	 * Returns early until onCreateView has inflated rootView, so it must run after that.
	 */
	private void initViews() {
		if (rootView == null) {
			return;
		}

		listView = (XListView) rootView.findViewById(R.id.sorts_detail_list);
		listView.setOnItemClickListener(this);
		backButton = (ImageView) rootView.findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		titleView = (TextView) rootView.findViewById(R.id.title);
		// Title comes from setCategory, so it only shows if setCategory ran first.
		titleView.setText(title);

		// Keeps the list from being bound to this listener and loaded a second time when the view
		// is rebuilt.
		if (!loaderBound) {
			listView.startLoad(this);
			loaderBound = true;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void loadData() {
	}

	// 1004 marks a completed load; 1002 and 1003 are failure states
	private void refreshList(int status) {
		// Adapter changes only happen during a pull refresh; the reset below always runs.
		if (listView.refreshing) {
			// With no adapter yet, an empty one carrying the failure status is installed with
			// paging off, so the list can show the error.
			if (adapter == null) {
				adapter = new CateDetailAdapter(this, getActivity(),
						null);
				adapter.setStatus(status);
				listView.setAdapterWithPaging(adapter, false);
			} else {
				// A list that already holds a completed load keeps it: an adapter at 1004 given
				// 1003 stays at 1004 and is only invalidated.
				if ((adapter.getStatus() != 1004)
						&& ((status == 1002) || (status == 1003))) {
					adapter.setStatus(status);
				}
				adapter.notifyDataSetInvalidated();
			}
		}
		listView.postResetTask();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			// The back button closes the whole host activity.
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Call before the view is created: title is read in initViews and categoryId when each request
	 * is built.
	 */
	public void setCategory(String categoryId, String title) {
		this.categoryId = categoryId;
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_category_detail_cmpatible, parent, false);
		return rootView;
	}

	@Override
	public void onItemStateChanged(ApiRequest request, int action) {
		// Skips work once the activity is detached or finishing, since getResources and the list
		// need a live host.
		if (getActivity()!=null && !getActivity().isFinishing()) {
			ToastHelper.INSTANCE
					.show(getResources().getString(R.string.tips_networkerror));
			refreshList(1002);
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest request, Object data, int action) {
		if (getActivity()!=null && !getActivity().isFinishing()) {
			ToastHelper.INSTANCE.show(getResources().getString(R.string.tips_servererr));
			refreshList(1003);
		}
	}

	@Override
	public void onLoadRequest(int action) {
		// The inherited page index is adjusted for this action before it goes into the URL.
		updatePageIndex(action);
		// Pages are 10 rows each, ordered by update_time.
		String requestUrl = String.format(
				"http://api.comics.example/client/comic/comic_list?cate_id=%s&page_num=%d&row_num=10&order_type=%s",
				categoryId, pageIndex, "update_time");
		new ApiRequest(activity != null ? activity : getActivity(), listView).request(requestUrl,
				110);
	}

	@Override
	public void onItemRequested(ApiRequest request, Object data, int action) {
		if (data != null && data instanceof ComicListPage) {
			ComicListPage res = (ComicListPage) data;
			// An unparseable total becomes 0, which sends the response to the failure branch.
			int total = NumberUtils.parseInt(res.total, 0);
			NumberUtils.parseInt(res.rowNum, 10);
			NumberUtils.parseInt(res.pageNum, 0);
			if (total != 0 && res.comics != null && res.comics.size() > 0) {

				// A finished refresh drops the old adapter so the new page replaces the list
				// instead of being appended.
				if (listView.tryCompleteRefresh()) {
					adapter = null;
				}
				listView.tryCompleteLoadMore();
				if (adapter == null) {
					adapter = new CateDetailAdapter(this, getActivity(),
							res.comics);
					adapter.setStatus(1004);
					// Paging is on only when more items exist than arrived: total 25 with 10
					// comics turns it on.
					if (total > res.comics.size()) {
						listView.setAdapterWithPaging(adapter, true);
					} else {
						listView.setAdapterWithPaging(adapter, false);
					}
				} else {
					adapter.setStatus(1004);
					adapter.addData(res.comics);
					adapter.notifyDataSetChanged();
				}
				// After two pages of 10 with total 25, the count of 20 keeps the loading footer
				// shown.
				if (total > adapter.getCount()) {
					listView.setFooterLoading(true);
				} else {
					listView.setFooterLoading(false);
				}
			} else {
				refreshList(1002);
			}

		} else {
			refreshList(1002);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is taken by the list header
		int index = position - 1;
		AppLogger.log(tag, "onItemClick:" + index);
		ComicItem info = adapter.getItemAt(position - 1);
		// A position with no item, such as one past the data, launches nothing.
		if (info != null) {
			ComicDetailActivity.launch(getActivity(), info.comicId, info.comicName);
		}
	}
}
