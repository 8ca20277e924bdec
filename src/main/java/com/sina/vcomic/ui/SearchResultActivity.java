/*
 * Runs a paged search for a word passed in by the caller and shows the matches in a
 * pull-to-refresh list. onCreate finds the views and then calls readSearchWord, which asks the
 * list to refresh; the list's load requests arrive in onLoadRequest, which sends a search request
 * for the current page. The replies come back through the three callback methods. onItemRequested
 * fills or extends the adapter. The two error callbacks call refreshList with a status code (1002
 * or 1003), which the adapter uses to show an error or empty row. A tapped row opens the comic's
 * detail screen.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.SearchItem;
import com.sina.vcomic.pageinfo.SearchPageInfo;
import com.sina.vcomic.ui.adapter.SearchResultAdapter;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

import java.util.List;

public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnLoadListener {

	private ImageView backButton;
	private XListView listView;
	private SearchResultAdapter adapter;

	private String searchWord;

	/**
	 * Last page received; a new SearchResultAdapter built by refreshList is given this page.
	 */
	private SearchPageInfo pageInfo;
	/**
	 * Starts false and becomes true only after a page with items arrives, so a failing first load
	 * shows only the adapter's status row and no toast.
	 */
	private boolean showLoadingToast = false;

	public static void start(Activity activity, String searchWord) {
		Intent intent = new Intent();
		intent.setClass(activity, SearchResultActivity.class);
		// The key "searchWorld" must match the one readSearchWord reads; the caller gets a result
		// back under request code 1.
		intent.putExtra("searchWorld", searchWord);
		activity.startActivityForResult(intent, 1);
	}
	
	private void readSearchWord(Intent intent) {
		if (intent != null) {
			this.searchWord = intent.getStringExtra("searchWorld");
			titleView.setText(R.string.search_result);
			// An empty or missing word starts no request, so the list stays empty.
			if (!TextUtils.isEmpty(searchWord)) {
				listView.requestRefresh(this, false);
			}
		}
	}

	private void refreshList(int status) {
		// The adapter changes only while a refresh is running; the reset task is posted in every
		// case.
		if (listView.refreshing) {
			if (adapter == null) {
				adapter = new SearchResultAdapter(this, pageInfo);
				adapter.setStatus(status);
				listView.setAdapterWithPaging(adapter, false);
			} else {
				// 1004 means the adapter already shows results; only switch to an error/empty state otherwise
				if (adapter.getStatus() != 1004) {
					// Only 1002 and 1003 replace a status, so a list that already shows results
					// keeps them after a failed load.
					if (status == 1002
							|| status == 1003) {
						adapter.setStatus(status);
					}
				}
				adapter.notifyDataSetInvalidated();
			}
		}
		listView.postResetTask();
	}

	/**
	 * 1-based page sent with each search; onLoadRequest resets it to 1 for type 1001 and adds one
	 * for type 1002.
	 */
	private int pageNumber = 1;
	
	@Override
	public void onLoadRequest(int type) {
		ApiRequest request = new ApiRequest(this, listView);
		switch (type) {
		case 1001:
			pageNumber = 1;
			break;
		case 1002:
			++pageNumber;
			break;
		// Any other type repeats the request for the current page.
		default:
			break;
		}
		request.setSearch(searchWord, pageNumber);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

	@Override
	public void onItemStateChanged(ApiRequest request, int code) {
		if (!isFinishing()) {
			if (showLoadingToast) {
				ToastHelper.getInstance(this).show(R.string.err_request,
						false);
			}
			// A failed request is always shown as status 1002; only the toast depends on earlier
			// success.
			refreshList(1002);
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest request, Object data, int code) {
		if (!isFinishing()) {
			int netType = NetworkUtils.getNetworkType(this);
			// Network types 0 and 4 are reported as status 1003 with the network message; any
			// other type gets 1002 with the data message.
			if(netType==4 || netType==0){
				if (showLoadingToast) {
					ToastHelper.getInstance(this).show(R.string.err_network,
							false);
				}
				refreshList(1003);
				
			}else{
				if (showLoadingToast) {
					ToastHelper.getInstance(this).show(R.string.err_data, false);
				}
				refreshList(1002);
			}
		}
	}

	@Override
	protected void onFirstResume() {
	}

	@Override
	public void onItemRequested(ApiRequest request, Object data, int code) {
		if (isFinishing()) {
			return;
		}
		if (data != null && data instanceof SearchPageInfo) {
			pageInfo = (SearchPageInfo) data;
			if (pageInfo == null || pageInfo.items == null) {
				refreshList(1002);
				return;
			}
			// A total that is not a plain integer makes Integer.parseInt throw here.
			int total = Integer.parseInt(pageInfo.total);
			if (total != 0 && pageInfo.items != null
					&& pageInfo.items.size() != 0) {

				List<SearchItem> items = pageInfo.items;

				// A finished pull-to-refresh drops the old adapter and resets the offset, so the
				// new page replaces the list instead of being appended.
				if (listView.tryCompleteRefresh()) {
					listView.setTagObject(0);
					adapter = null;
				}
				listView.tryCompleteLoadMore();

				showLoadingToast = true;
				// the list's tag holds the number of loaded items, 20 per page
				int offset = (Integer) listView.getTagObject();
				// Each page adds 20; two loaded pages leave the tag at 40.
				listView.setTagObject(offset + 20);
				if (adapter == null) {
					adapter = new SearchResultAdapter(this, pageInfo);
					adapter.setStatus(1004);
					// Paging is turned on only when the server reports more matches than the first
					// page holds, e.g. total 45 with 20 items.
					if (total > items.size()) {
						listView.setAdapterWithPaging(adapter, true);
					} else {
						listView.setAdapterWithPaging(adapter, false);
					}
				} else {
					adapter.setStatus(1004);
					adapter.getItems().addAll(items);
					adapter.notifyDataSetChanged();
				}

				// The footer keeps loading while the adapter reports fewer rows than total; with
				// total 45, it stays on at 40 rows and turns off at 45.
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
	protected void applyBackground() {
		super.applyBackground();
		int backgroundId = R.drawable.nav_bg;
		AppConfig.setListSelector(this, listView, backgroundId);
	}

	@Override
	protected void onLoadData() {
		backButton = (ImageView) findViewById(R.id.back_but);
		backButton.setImageResource(R.drawable.nav_back_normal_drawable);

		headerView = findViewById(R.id.header);
		titleView = (TextView) headerView.findViewById(R.id.title);

		listView = (XListView) findViewById(R.id.search_result_list);
		// Seeds the offset so the Integer cast in onItemRequested never sees an empty tag.
		listView.setTagObject(0);
	}

	@Override
	protected void onRefresh() {
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = layoutInflater.inflate(R.layout.activity_search_result, null);
		setContentView(rootView);
		// Views must be found before the listeners are attached, before readSearchWord uses
		// listView and titleView, and before applyBackground styles the list.
		onLoadData();
		onFirstResume();
		onRefresh();
		readSearchWord(getIntent());
		applyBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header; the status row of an empty list has no item
		if (adapter != null && position >= 1 && position <= adapter.getItems().size()) {
			SearchItem item = (SearchItem) adapter.getItems().get(position - 1);
			if (item != null) {
				ComicDetailActivity.launch(this, item.comicId, item.comicName);
			}
		}
	}
}
