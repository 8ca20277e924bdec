/*
 * Shows the user's reading history as a paged pull-to-refresh list inside a parent bookshelf
 * group, and handles deletion results for it. Loads start from the list view, which calls back
 * into onLoadRequest; that method issues an ApiRequest for one page at the current offset. Results
 * return through onItemRequested, which either builds or refills the HistoryAdapter, or falls back
 * to updateAdapter for empty or failed loads. The activity keeps the parent BookShelfGroup's edit
 * and shelf mode in step with what is shown. A progress dialog is shared by the request callbacks,
 * each of which hides it first.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sina.vcomic.R;
import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.torsavel.vcomic.adapter.HistoryAdapter;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.model.ComicList;
import com.torsavel.vcomic.model.ResponseResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

public class RecentReadActivity extends BaseActivity implements CommentCallback, OnLoadListener {
	/**
	 * onCreate already asks the list to refresh, so the first onResume must skip starting a second
	 * load; every onResume clears this flag at its end.
	 */
	private boolean firstLoad = true;

	private HistoryAdapter adapter;
	public XListView listView;
	private ImageView firstImage;
	private ImageView secondImage;
	private AlertDialog progressDialog;
	public BookShelfGroup bookShelf;

	@Override
	public void onLoadData() {
		listView = (XListView) findViewById(R.id.listview);
		firstImage = (ImageView) findViewById(R.id.first);
		secondImage = (ImageView) findViewById(R.id.second);
	}

	/**
	 * Goes two levels up the activity nesting and asks that group for its current shelf activity;
	 * the delete handling shows toasts and reloads only when that activity is a
	 * RecentReadActivity.
	 */
	public Activity getMainActivity() {
		return ((MainActivityGroup) (getParent().getParent())).getCurrentShelfActivity();
	}

	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public void refreshList() {
		listView.startLoad(this);
	}

	@Override
	public void showErrorToast(String data) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = layoutInflater.inflate(R.layout.min_recent_fragment, null);
		setContentView(rootView);
		onLoadData();
		listView.requestRefresh(this, false);
		// onCreate and onResume use uploadReadHistory() without a null check, so this activity
		// relies on running inside a BookShelfGroup parent.
		uploadReadHistory().setEditClickable(false," init Recent");
		applyBackground();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes to the parent group, which decides what back means for the nested
			// screens.
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUserInfo(CurrentUser user) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.refresh();
		}
		init();
		bookShelf = uploadReadHistory();
		// With no logged-in user the group is switched to its personal shelf view; the shelf mode
		// and visible root are then set on every resume.
		if (LoginStore.getCurrentUser(this) == null) {
			bookShelf.showMyShelf();
		}
		bookShelf.setShelfMode(1003);
		bookShelf.getRootLayout().setVisibility(View.VISIBLE);

		if (adapter != null) {
			adapter.setLoading(false);
		}
		if (!firstLoad) {
			listView.startLoad(this);
		}
		firstLoad = false;
	}

	private final int actionLoad = 1;
	private final int actionRefresh = 2;
	private final int actionMore = 3;
	/**
	 * One page holds 20 rows; pageOffset goes 0, 20, 40 as more pages load and returns to 0 on
	 * refresh.
	 */
	private int pageSize = 20;
	private int pageOffset = 0;

	/** 更新适配器 */
	private void updateAdapter(int viewType) {
		// Only a list in the middle of a refresh changes the adapter; postResetTask below runs in
		// every case.
		if (listView.refreshing) {
			if (adapter == null) {
				adapter = new HistoryAdapter(this, null);
				adapter.setViewType(viewType);
				listView.setAdapterWithPaging(adapter, false);
			} else {
				int oldViewType = adapter.getViewType();
				// An adapter reporting exactly one row is treated as empty here.
				boolean isEmpty = adapter.getCount() == 1;
				// && binds before ||, so this reads "empty, or old type not 1004 and new type 1002
				// or 1003"; for example, a non-empty list with old type 1004 keeps its type and is
				// only invalidated.
				if (isEmpty || oldViewType != 1004 && (viewType == 1002 || viewType == 1003)) {
					if (isEmpty) {
						BookShelfGroup shelfGroup = uploadReadHistory();
						if (shelfGroup != null) {
							shelfGroup.setShelfMode(1003);
							shelfGroup.setEditClickable(false,"computePullDownView");
						}
					}
					adapter.setViewType(viewType);
				}
				adapter.notifyDataSetInvalidated();
			}
		}
		listView.postResetTask();
	}

	@Override
	public void onLoadRequest(int requestType) {
		// 1001 restarts from offset 0 as a refresh; 1002 first advances the offset, so after one
		// refresh the next page asked for is 20 to 39.
		if (requestType == 1001) {
			pageOffset = 0;
			ApiRequest request = new ApiRequest(this, listView);
			request.setRefresh(true);
			request.load(pageSize, pageOffset);
		} else if (requestType == 1002) {
			pageOffset += pageSize;
			ApiRequest request = new ApiRequest(this, listView, 1002);
			request.setRefresh(false);
			request.load(pageSize, pageOffset);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			listView.revealHeader();
			break;
		case 27:
			hideProgress();
			break;
		}
	}

	@Override
	protected void applyBackground() {
		super.applyBackground();
		// Clearing the dialog makes the next showProgress build a new one rather than reuse the
		// old instance.
		progressDialog = null;
		AppConfig.setListSelector(this, listView, R.drawable.feed_item_bg);
	}

	@Override
	public void onItemStateChanged(ApiRequest request, int flags) {
		hideProgress();
		// Both failure-style callbacks dismiss the dialog first; this one toasts no_response when
		// the network is available, and the next toasts network_error when it is not.
		if (NetworkUtils.isNetworkAvailable(this)) {
			ToastHelper.getInstance(this).show(R.string.no_response, false);
		}
		// Only request code 7 changes the adapter: 1002 here, 1003 in onItemDataChanged.
		if (request.getRequestCode() == 7) {
			updateAdapter(1002);
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest request, Object result, int flags) {
		hideProgress();
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastHelper.getInstance(this).show(R.string.network_error, false);
		}
		if (request.getRequestCode() == 7) {
			updateAdapter(1003);
		}
	}

	@Override
	public void onItemRequested(ApiRequest request, Object result, int flags) {
		// 删除操作
		if (flags == 49) {
			// Flag 49 marks a delete reply; anything that is not a ResponseResult counts as a
			// failed delete.
			if (result == null || !(result instanceof ResponseResult)) {
				hideProgress();
				if (getMainActivity() instanceof RecentReadActivity) {
					ToastHelper.getInstance(this).show(R.string.delete_myshelf_comic_error, false);
				}
			} else {
				hideProgress();
				String historyId = (String) request.getTag();
				ResponseResult resultInfo = (ResponseResult) result;
				// Success needs both code 1 and the message "ok"; any other reply gives the error
				// toast.
				if (resultInfo.code == 1 && "ok".equals(resultInfo.message)) {
					if (historyId != null) {
						// The deleted history id is saved with the request's update time in the
						// local history table before the list is redrawn.
						HistoryDbHelper dbHelper = new HistoryDbHelper(this, "history.db", "history");
						dbHelper.saveHistory("history", historyId, request.getUpdateTime());
						dbHelper.close();
					}
					// notify adapter data changed.
					notifyDataChanged();
					if (getMainActivity() instanceof RecentReadActivity) {
						ToastHelper.getInstance(this).show(R.string.deleted_myshelf_comic, false);
						refreshList();
					}
				} else {
					if (getMainActivity() instanceof RecentReadActivity) {
						ToastHelper.getInstance(this).show(R.string.delete_myshelf_comic_error, false);
					}
				}
			}
			return;
		}

		// A missing or non-ComicList result is handled the same way as an empty page.
		if (result == null || !(result instanceof ComicList)) {
			updateAdapter(1002);
			return;
		}
		ComicList items = (ComicList) result;
		if (items.size() > 0) {
			int viewType = 1004;
			boolean isLoading = false;
			// A finished pull-down refresh discards the adapter so a new one holds only this page,
			// while its loading flag is carried over to the new adapter.
			if (listView.tryCompleteRefresh()) {
				isLoading = adapter != null ? adapter.isLoading() : false;
				adapter = null;
			}
			listView.tryCompleteLoadMore();
			// Without a refresh, the existing adapter takes the new items and keeps its own
			// loading flag.
			if (adapter == null) {
				adapter = new HistoryAdapter(this, items.getComics());
				adapter.setViewType(viewType);
				adapter.logState("init adapter");
				listView.setAdapterWithPaging(adapter, false);
			} else {
				isLoading = adapter.isLoading();
				adapter.setViewType(viewType);
				adapter.setItems(items.getComics());
			}
			adapter.setLoading(isLoading);
			// A full page may have another after it.
			listView.setFooterLoading(items.size() >= pageSize);
		} else {
			// prompt empty data
			updateAdapter(1002);
		}
	}

	public BookShelfGroup uploadReadHistory() {
		// Returns the parent only when it is a BookShelfGroup, otherwise null.
		Activity act = getParent();
		return (act != null && (act instanceof BookShelfGroup)) ? (BookShelfGroup) act : null;
	}

	public void showProgress() {
		// The dialog is built once and reused; it cannot be cancelled by back or outside touch, so
		// it stays until hideProgress runs.
		if (progressDialog == null) {
			progressDialog = DialogUtils.createProgressDialog(layoutInflater, getParent(), "正在处理中，请稍候...", 100);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	public void hideProgress() {
		// Does nothing when no dialog exists or it is already hidden, so every callback can call
		// it without checking first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void init() {
		if (adapter!= null) {
			adapter.logState(" Recent Activity computeBarState");
		}
	}

	public HistoryAdapter getAdapter() {
		return adapter;
	}
}
