/*
 * Lists the latest updated comics in an XListView, requesting pages through requestData with code
 * 2 whenever the list asks for a refresh or more rows. A page of comics starts a new
 * CateDetailAdapter after a refresh or is appended to the current one. An empty reply, a network
 * failure or a server error goes to updateList, which shows a status row only while a refresh is
 * running. A tap opens the comic shown in that row.
 */
package com.torsavel.vcomic.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.ComicItem;
import com.sina.vcomic.pageinfo.ComicListPage;
import com.sina.vcomic.ui.ComicDetailActivity;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NumberUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

/**
 * The search home's "newest" tab: the latest updated comics, ten a page; a tap opens the comic.
 */
public class SearchTabRecentFragment extends BaseFragment implements OnLoadListener,
		AdapterView.OnItemClickListener {

	private XListView listView;
	private CateDetailAdapter adapter;

	@Override
	public void loadData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_tab_recent, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (XListView) view.findViewById(R.id.recent_list);
		listView.setOnItemClickListener(this);
		// registered, set here, keeps startLoad to the first time a view is created for this
		// fragment.
		if (!registered) {
			listView.startLoad(this);
			registered = true;
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onLoadRequest(int loadType) {
		updatePage(loadType);
		requestData(getActivity(), 2, listView);
	}

	@Override
	public void onItemStateChanged(ApiRequest request, int loadType) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			ToastHelper.INSTANCE.show(getResources().getString(R.string.network_error));
			updateList(1002);
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest request, Object results, int loadType) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			ToastHelper.INSTANCE.show(getResources().getString(R.string.server_busy));
			updateList(1003);
		}
	}

	@Override
	public void onItemRequested(ApiRequest request, Object results, int loadType) {
		ComicListPage page = results instanceof ComicListPage ? (ComicListPage) results : null;
		int total = page == null ? 0 : NumberUtils.parseInt(page.total, 0);
		// A missing page, a total that is zero or does not parse, or an empty comic list counts as
		// no data (1002).
		if (total == 0 || page.comics.isEmpty()) {
			updateList(1002);
			return;
		}
		// When a refresh completes, the adapter is dropped so the fresh first page replaces the
		// rows rather than being appended to them.
		if (listView.tryCompleteRefresh()) {
			adapter = null;
		}
		listView.tryCompleteLoadMore();
		if (adapter == null) {
			adapter = new CateDetailAdapter(this, getActivity(), page.comics);
			listView.setAdapterWithPaging(adapter, total > page.comics.size());
		} else {
			// A status row left by an earlier failure gives way to the comics being added.
			adapter.setStatus(1004);
			adapter.addData(page.comics);
			adapter.notifyDataSetChanged();
		}
		// The footer keeps offering more while the server's total exceeds the rows shown: a total
		// of 25 with 20 rows loaded leaves it on.
		listView.setFooterLoading(total > adapter.getCount());
	}

	/** A failed first load shows a status row; rows already shown stay. */
	private void updateList(int status) {
		if (listView.refreshing) {
			if (adapter == null) {
				adapter = new CateDetailAdapter(this, getActivity(), null);
				adapter.setStatus(status);
				listView.setAdapterWithPaging(adapter, false);
			} else {
				// An adapter already showing comics keeps status 1004, so a failed refresh leaves
				// the old rows on screen.
				if (adapter.getStatus() != 1004) {
					adapter.setStatus(status);
				}
				adapter.notifyDataSetInvalidated();
			}
		}
		listView.postResetTask();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's rows start one position into the list, hence position - 1. getItemAt gives
		// null for position 0, the status row and positions past the end.
		ComicItem item = adapter == null ? null : adapter.getItemAt(position - 1);
		if (item != null) {
			ComicDetailActivity.launch(getActivity(), item.comicId, item.comicName);
		}
	}
}
