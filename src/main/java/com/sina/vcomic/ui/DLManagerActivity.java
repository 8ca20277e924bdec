/*
 * Screen that shows downloaded comics in two expandable lists, one per tab (normal id 1001 and
 * subscribe id 1002), each backed by its own DownloadListAdapter over the shared DownloadManager.
 * onCreate runs initViews, onFirstResume, onRefresh and applyBackground in that order: views are
 * looked up, adapters built, listeners bound to those adapters, then the starting tab is styled.
 * Download events arrive through the DownloadCallback and DownloadStateListener methods, which
 * post numbered messages to handler; handleMessage turns them into list refreshes, toasts and
 * progress-dialog changes. currentTab and the Boolean tag on editToggle are the shared state that
 * decide which adapter the actions use and whether the toolbar shows.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.torsavel.vcomic.adapter.AdapterMode;
import com.torsavel.vcomic.adapter.DownloadListAdapter;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.download.ComicInfo;
import com.torsavel.vcomic.download.DownloadCallback;
import com.torsavel.vcomic.download.DownloadManager;
import com.torsavel.vcomic.download.DownloadStateListener;
import com.torsavel.vcomic.download.OperationCallback;
import com.torsavel.vcomic.model.ChapterInfo;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.DLExpandableListView;

public class DLManagerActivity extends BaseActivity implements View.OnClickListener, DownloadCallback, DownloadStateListener {

	private View tabDividerView;
	private TextView normalTabLabel;
	private View subscribeContentView;
	private View contentPanel;
	private TextView subscribeTabLabel;
	private View bottomBar;
	private View subscribeTabView;
	private TextView secondaryActionText;
	private View normalContentView;
	private View subscribeEmptyView;

	private DownloadListAdapter subscribeAdapter;

	private ImageView backButton;

	private View headerView2;

	private Button normalEmptyButton;

	/**
	 * Time of the last throttled refresh from message 16; it starts at 0, so the first such
	 * message always refreshes.
	 */
	private long lastRefreshTime;

	private View primaryActionView;

	private Button subscribeEmptyButton;

	private DLExpandableListView subscribeList;

	private DownloadListAdapter normalAdapter;

	private View footerView;

	private View normalTabView;

	private DLExpandableListView normalList;

	private View secondaryActionView;

	private ImageView editToggle;

	private TextView primaryActionText;

	private View normalEmptyView;

	private TextView categoryName;
	/**
	 * The tab ids are passed to each DownloadListAdapter's constructor and saved under
	 * "currentTabId"; currentTab starts on the subscribe tab, so that tab is shown first.
	 */
	private final int normalTabId = 1001;
	private final int subscribeTabId = 1002;
	private int currentTab = subscribeTabId;

	/** 根据选中的索引改变选中tab的样式，以及切换内容面板 */
	private void switchTab(int index) {
		// Any index other than subscribeTabId selects the normal tab. Both branches clear the edit
		// flag and leave edit mode first; updateEmptyState then runs last and may hide the toolbar
		// shown here, so the normal tab with zero groups ends with contentPanel gone.
		if (index == subscribeTabId) {
			currentTab = subscribeTabId;
			editToggle.setTag(false);
			resetEditMode();
			contentPanel.setVisibility(View.GONE);
			subscribeContentView.setVisibility(View.VISIBLE);
			normalContentView.setVisibility(View.GONE);
			subscribeTabView.setBackgroundResource(R.drawable.dlmon_tab_background_center_selected);
			normalTabView.setBackgroundResource(R.drawable.dlmon_tab_background_center_unselected);
			normalTabLabel.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.dlmon_tab_icon_unselected), null, null,
					null);
			subscribeTabLabel.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.dlmon_tab_icon_selected),
					null, null, null);
			normalTabLabel.setTextColor(resources.getColor(R.color.dlman_text_normal_unselected));
			subscribeTabLabel.setTextColor(resources.getColor(R.color.dlman_text_normal_selected));
			updateEmptyState();
		}
		else {
			currentTab = normalTabId;
			editToggle.setTag(false);
			resetEditMode();
			contentPanel.setVisibility(View.VISIBLE);
			normalContentView.setVisibility(View.VISIBLE);
			subscribeContentView.setVisibility(View.GONE);
			normalTabView.setBackgroundResource(R.drawable.dlmon_tab_background_center_selected);
			subscribeTabView.setBackgroundResource(R.drawable.dlmon_tab_background_center_unselected);
			normalTabLabel.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.dlmon_tab_icon_selected), null, null,
					null);
			subscribeTabLabel.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.dlmon_tab_icon_unselected),
					null, null, null);
			normalTabLabel.setTextColor(resources.getColor(R.color.dlman_text_normal_selected));
			subscribeTabLabel.setTextColor(resources.getColor(R.color.dlman_text_normal_unselected));
			updateEmptyState();
		}
	}

	/**
	 * Goes through onClick with the normal tab view so the same path runs as for a tap; that
	 * view's id is dlman_tab_show_all_comics, which maps to switchTab(normalTabId).
	 */
	@Override
	public void selectNormalTab() {
		onClick(normalTabView);
	}

	private void setAdapterMode(DownloadListAdapter adapter, AdapterMode mode) {
		if (adapter != null) {
			adapter.setMode(mode);
		}
	}

	/**
	 * Skips a null adapter but always recomputes the empty state, since the current tab's group
	 * count may have changed.
	 */
	private void refreshAdapter(DownloadListAdapter adapter, String msg) {
		if (adapter != null) {
			adapter.refresh("立即刷新");
		}
		updateEmptyState();
	}

	/**
	 * The listener keeps the adapter passed here, so it must be the adapter already set on that
	 * list; onRefresh calls this only after onFirstResume has built both adapters.
	 */
	private void bindChildClick(DLExpandableListView list, final DownloadListAdapter adapter) {
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Only click type 0 acts here, opening the tapped chapter; every branch returns
				// false, so the list's own child-click handling still runs.
				switch (adapter.getClickType(v, childPosition)) {
					case 0:
						// 跳转至NewComicPlayActivity
						ComicInfo childData = (ComicInfo) adapter.getChild(groupPosition, childPosition);
						// chapterNo is 1-based text turned into a 0-based position: "3" gives 2,
						// "0" gives -1 which is clamped to 0, and null or non-numeric text such as
						// "x" gives 0.
						int realPos = 0;
						if (childData.chapterNo != null) {
							try {
								realPos = Integer.parseInt(childData.chapterNo) - 1;
								if (realPos < 0)
									realPos = 0;
							}
							catch (Exception e) {
								realPos = 0;
							}
						}
						openComicPlay(realPos, childData);
						break;
					case 1:// 删除
						break;
					case 2:// 订阅
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Only looks views up and sets the empty-tip icons; it must run after setContentView and
	 * before anything else reads these fields, which onCreate ensures.
	 */
	private void initViews() {
		// findViewById
		headerView = findViewById(R.id.header);
		categoryName = (TextView) findViewById(R.id.header_title);
		backButton = (ImageView) findViewById(R.id.header_left_btn);
		editToggle = (ImageView) findViewById(R.id.header_right_btn);
		primaryActionView = findViewById(R.id.dlman_edit_retry_button);
		secondaryActionView = findViewById(R.id.dlman_edit_delete_button);
		primaryActionText = (TextView) findViewById(R.id.dlman_edit_retry_label);
		secondaryActionText = (TextView) findViewById(R.id.dlman_edit_delete_label);
		normalTabView = findViewById(R.id.dlman_tab_show_all_comics);
		subscribeTabView = findViewById(R.id.dlman_tab_show_subscribe);
		tabDividerView = findViewById(R.id.dlman_tab_divider);
		bottomBar = findViewById(R.id.dlman_edit_toolbar);
		footerView = findViewById(R.id.dlman_edit_toolbar_layout);
		headerView2 = findViewById(R.id.dlman_tab_bar);
		normalTabLabel = (TextView) findViewById(R.id.dlman_tab_show_all_comics_label);
		subscribeTabLabel = (TextView) findViewById(R.id.dlman_tab_show_subscribe_label);
		normalContentView = findViewById(R.id.dlman_all_comics_layout);
		subscribeContentView = findViewById(R.id.dlman_subscribe_layout);
		normalEmptyView = findViewById(R.id.dlman_empty_tip_for_all_comic);
		subscribeEmptyView = findViewById(R.id.dlman_empty_tip_for_subscribe);
		normalEmptyButton = (Button) normalEmptyView.findViewById(R.id.empty_tip_button);
		subscribeEmptyButton = (Button) subscribeEmptyView.findViewById(R.id.empty_tip_button);
		ImageView normalEmptyIcon = (ImageView) normalEmptyView.findViewById(R.id.empty_tip_image);
		ImageView subscribeEmptyIcon = (ImageView) subscribeEmptyView.findViewById(R.id.empty_tip_image);
		normalEmptyIcon.setImageResource(R.drawable.list_default_icon);
		subscribeEmptyIcon.setImageResource(R.drawable.list_default_icon);
		normalList = (DLExpandableListView) findViewById(R.id.dlman_show_all_comics_list);
		subscribeList = (DLExpandableListView) findViewById(R.id.dlman_show_subscribe_list);
		contentPanel = findViewById(R.id.dlman_edit_toolbar);
	}

	private Context activityContext;
	DownloadManager downloadManager;

	/** 退出编辑模式 */
	private void resetEditMode() {
		// Both adapters are reset, not just the current one, so switching tabs never leaves the
		// hidden list in delete mode; the toggle icon goes back to its edit image.
		setAdapterMode(normalAdapter, AdapterMode.NORMAL);
		setAdapterMode(subscribeAdapter, AdapterMode.NORMAL);
		editToggle.setImageResource(R.drawable.bookshelf_btn_edit);
	}

	private void enterEditMode() {
		setAdapterMode(normalAdapter, AdapterMode.DELETE);
		setAdapterMode(subscribeAdapter, AdapterMode.DELETE);
		editToggle.setImageResource(R.drawable.web_header_button_ok);
	}

	/** 在适配器数据改变以后决定空态UI的显示 */
	private void updateEmptyState() {
		// Picks the current tab's adapter; a null adapter, as before onFirstResume, counts as zero
		// groups.
		DownloadListAdapter target = null;
		if (currentTab == normalTabId) {
			target = normalAdapter;
		}
		else if (currentTab == subscribeTabId) {
			target = subscribeAdapter;
		}
		int groupCount = (target == null ? 0 : target.getGroupCount());
		// With nothing listed there is nothing to edit, so edit mode is cleared, the toggle
		// disabled and the toolbar hidden on either tab.
		if (groupCount == 0) {
			editToggle.setTag(false);
			resetEditMode();
			editToggle.setEnabled(false);
			contentPanel.setVisibility(View.GONE);
		}
		else {
			editToggle.setEnabled(true);
			// The tag is unboxed directly, so it must already hold a Boolean; onFirstResume and
			// switchTab set it before this runs. In edit mode the toolbar stays hidden; outside it
			// only the normal tab shows it, while the subscribe tab keeps the visibility switchTab
			// gave it.
			if ((Boolean) editToggle.getTag()) {
				contentPanel.setVisibility(View.GONE);
			}
			else if (currentTab == normalTabId) {
				contentPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	public void openComicPlay(int position, ComicInfo comic) {
		// Builds the ChapterInfo from the comic's own ids, names, cover, source and local path
		// with no chapter list, then launches the player passing 0 and false; a null comic does
		// nothing.
		if (comic != null) {
			// The chapter plays from its downloaded pages (rootPath); play way 4 is only for
			// launchLocal's extras.
			ChapterInfo info = new ChapterInfo(comic.comicId, comic.comicName, comic.chapterId, comic.chapterName,
					comic.coverUrl, null, "0", comic.source, comic.localPath);
			info.setChapters(null);
			NewComicPlayActivity.launchWithComic(this, info, 0, false);
		}
	}

	/** 监听子类的消息，做最终处理 */
	@Override
	public void handleMessage(Message msg) {
		// 刷新列表中某一项的进度显示
		switch (msg.what) {
			// Sent when delete-then-restart finishes on the worker thread: closes the progress
			// dialog and refreshes both lists.
			case 27:
				dismissProgressDialog();
				refreshAdapter(normalAdapter, "删除刷新");
				refreshAdapter(subscribeAdapter, "删除刷新");
				break;
			case 16:
				// Throttled refresh: with refreshDelayMillis 500, after a refresh at 1000 ms a
				// message at 1300 ms is dropped and one at 1500 ms refreshes; a dropped update
				// appears only with a later message.
				if (System.currentTimeMillis() - lastRefreshTime >= refreshDelayMillis) {
					refreshAdapter(normalAdapter, "延迟刷新");
					refreshAdapter(subscribeAdapter, "延迟刷新");
					lastRefreshTime = System.currentTimeMillis();
				}
				break;
			// Immediate refresh of both lists, sent on comic updates, on resume and after retry.
			case 15:
				refreshAdapter(normalAdapter, "立即刷新");
				refreshAdapter(subscribeAdapter, "立即刷新");
				updateEmptyState();
				break;
			// Shows the text forwarded by onDownloadMessage as a toast; a null or non-string obj
			// is ignored.
			case 14:
				if (msg.obj != null && msg.obj instanceof String) {
					String error = (String) msg.obj;
					ToastHelper.INSTANCE.show(error);
				}
				break;
			// 29 hides and 28 shows the same lazily created progress dialog.
			case 29:
				dismissProgressDialog();
				break;
			case 28:
				showProgressDialog();
				break;
		}
	}

	@Override
	public void playComic(ComicInfo comic) {
		openComicPlay(0, comic);
	}

	@Override
	public void onDownloadMessage(String error, boolean stringResourceId) {
		// Only literal text is forwarded; when the flag marks the value as a string resource id,
		// or the text is null, nothing is shown. It goes through handler as message 14 so the
		// toast is shown from handleMessage.
		if (error != null && !stringResourceId) {
			Message message = new Message();
			message.what = 14;
			message.obj = error;
			this.handler.sendMessage(message);
		}
	}

	@Override
	public void onComicUpdated(ComicInfo comic) {
		// Any single comic update triggers a full immediate refresh of both lists through message
		// 15.
		this.handler.sendEmptyMessage(15);
	}

	/**
	 * Minimum gap in milliseconds between two refreshes driven by message 16.
	 */
	private final long refreshDelayMillis = 500L;

	@Override
	protected void onFirstResume() {
		activityContext = this;
		// Registers this activity with the shared DownloadManager; onResume repeats the same three
		// calls.
		downloadManager = DownloadManager.getInstance(this, this);
		downloadManager.setStateListener((DownloadStateListener) this);
		downloadManager.setContext((Context) this);

		// 初始化/更新两个下载列表的适配器的状态
		normalAdapter = new DownloadListAdapter(this, downloadManager, normalList, normalTabId);
		normalList.setAdapter(normalAdapter);
		normalList.setOnGroupClickListener(normalAdapter);
		normalList.setOnGroupCollapseListener(normalAdapter);
		subscribeAdapter = new DownloadListAdapter(this, downloadManager, subscribeList, subscribeTabId);
		subscribeList.setAdapter(subscribeAdapter);
		subscribeList.setOnGroupClickListener(subscribeAdapter);
		subscribeList.setOnGroupCollapseListener(subscribeAdapter);
		// Each list shows its own empty tip when its adapter has no groups.
		normalList.setEmptyView(normalEmptyView);
		subscribeList.setEmptyView(subscribeEmptyView);
		// The Boolean tag must be set before updateEmptyState, which unboxes it.
		editToggle.setTag(false);
		updateEmptyState();
	}

	@Override
	protected void applyBackground() {
		super.applyBackground();
		primaryActionView.setBackgroundResource(R.drawable.dlman_bottom_button_background);
		secondaryActionView.setBackgroundResource(R.drawable.dlman_bottom_button_background);
		primaryActionText.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.dlmon_icon_retry_download), null, null, null);
		secondaryActionText.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.dlmon_icon_delete_download), null, null, null);
		backButton.setImageResource(R.drawable.icon_back);
		editToggle.setImageResource(R.drawable.bookshelf_btn_edit);

		AppConfig.setListSelector(this, normalList, R.drawable.dlmon_thumbnail_list_view_selector);
		AppConfig.setListSelector(this, subscribeList, R.drawable.dlmon_thumbnail_list_view_selector);
		normalList.setDivider(resources.getDrawable(R.drawable.dlmon_thumbnail_list_divider));
		subscribeList.setDivider(resources.getDrawable(R.drawable.dlmon_thumbnail_list_divider));
		// Applies the tab styling and toolbar visibility for currentTab; the group indicators set
		// below do not depend on the tab.
		switchTab(currentTab);
		subscribeList.setGroupIndicator(resources.getDrawable(R.drawable.dlmon_thumbnail_indicator));
		normalList.setGroupIndicator(resources.getDrawable(R.drawable.dlmon_thumbnail_indicator));
	}

	private AlertDialog progressDialog;

	// 正在处理中
	public void showProgressDialog() {
		// Created once and reused; the user cannot cancel it by back or outside touch, so it stays
		// until dismissProgressDialog runs, as on message 27 or 29.
		if (progressDialog == null) {
			progressDialog = DialogUtils.createProgressDialog(layoutInflater, this, "正在处理中，请稍候...", 100);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	// 隐藏正在处理中状态
	public void dismissProgressDialog() {
		// Does nothing if the dialog was never made or is not showing; any exception thrown by
		// dismiss is ignored.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			}
			catch (Exception e) {

			}
		}
	}

	/** 注册事件 */
	@Override
	protected void onRefresh() {
		// Every view here shares this activity's onClick, which tells them apart by id; both
		// empty-tip buttons have the id empty_tip_button and so trigger the same action.
		backButton.setOnClickListener(this);
		editToggle.setOnClickListener(this);
		secondaryActionView.setOnClickListener(this);
		primaryActionView.setOnClickListener(this);
		normalTabView.setOnClickListener(this);
		subscribeTabView.setOnClickListener(this);
		normalEmptyButton.setOnClickListener(this);
		subscribeEmptyButton.setOnClickListener(this);
		bindChildClick(normalList, normalAdapter);
		bindChildClick(subscribeList, subscribeAdapter);
	}

	/** 监听Click事件来响应用户操作 */
	@Override
	public void onClick(View view) {

		// 根据current tab拿到当前的adapter和数据条目数
		DownloadListAdapter adapter = null;
		// The current tab's group count decides whether retry and delete do anything; with 0
		// groups both are ignored.
		if (currentTab == normalTabId) {
			adapter = normalAdapter;
		}
		else if (currentTab == subscribeTabId) {
			adapter = subscribeAdapter;
		}
		int groupCount = (adapter == null ? 0 : adapter.getGroupCount());

		switch (view.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.dlman_tab_show_all_comics:
				switchTab(normalTabId);
				break;
			case R.id.dlman_tab_show_subscribe:
				switchTab(subscribeTabId);
				break;
			case R.id.header_right_btn:
				// 切换编辑状态，并且决定contentPanel是否显示
				boolean editChecked = !((Boolean) editToggle.getTag());
				// The tag flips on each tap; entering edit mode hides the toolbar, and leaving it
				// shows the toolbar again only on the normal tab.
				editToggle.setTag(editChecked);
				if (editChecked) {
					contentPanel.setVisibility(View.GONE);
					enterEditMode();
				}
				else {
					if (currentTab == normalTabId) {
						contentPanel.setVisibility(View.VISIBLE);
					}
					resetEditMode();
				}
				break;
			case R.id.dlman_edit_retry_button:
				// Restarts downloads through the manager; its callback asks for an immediate
				// refresh with message 15.
				if (groupCount != 0) {
					downloadManager.startAll(new OperationCallback() {

						@Override
						public void callback() {
							Message msg = new Message();
							msg.what = 15;
							handler.sendMessage(msg);
						}
					});
				}
				break;
			case R.id.dlman_edit_delete_button:
				if (groupCount != 0) {
					showProgressDialog();
					// Deletion and restart run off the UI thread: deleteSelected runs first, then
					// startAll, whose callback sends message 27 to close the progress dialog shown
					// just above and refresh both lists.
					Thread deleteThread = new Thread(new Runnable() {

						@Override
						public void run() {
							downloadManager.deleteSelected();
							downloadManager.startAll(new OperationCallback() {

								@Override
								public void callback() {
									Message msg = new Message();
									msg.what = 27;
									handler.sendMessage(msg);
								}
							});
						}
					});
					deleteThread.start();
				}
				break;
			case R.id.empty_tip_button:
				VcomicApplication gContext = (VcomicApplication) getApplication();
				// If the main screen is alive, other activities are finished and it is switched to
				// tab 1 without a new launch; otherwise it is started fresh with a ClickAction of
				// type 2 and FLAG_ACTIVITY_CLEAR_TOP.
				boolean gBool = gContext.hasMainActivity();
				if (gBool) {
					gContext.finishOtherActivities();
					Activity main = gContext.getMainActivity();
					if (main != null) {
						MainActivityGroup activityGroup = (MainActivityGroup) main;
						activityGroup.switchTabSilently(1);
					}
				}
				else {
					Intent intent = new Intent();
					intent.setClass(DLManagerActivity.this, MainActivityGroup.class);
					ClickAction clickAction = new ClickAction();
					clickAction.type = 2;
					intent.putExtra("intent_extra", clickAction);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
				break;
		}
	}

	/**
	 * Setup order matters: initViews fills the view fields, onFirstResume builds the adapters,
	 * onRefresh binds listeners to those adapters, and applyBackground styles the views and shows
	 * currentTab. An OutOfMemoryError anywhere in this setup closes the screen instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			rootView = layoutInflater.inflate(R.layout.dlmon, null);
			this.setContentView(rootView);
			initViews();
			onFirstResume();
			onRefresh();
			applyBackground();
		}
		catch (OutOfMemoryError error) {
			finish();
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the tab saved by onSaveInstanceState and restyles for it; without the key the
		// current tab stays as it is.
		if (savedInstanceState != null && savedInstanceState.containsKey("currentTabId")) {
			currentTab = savedInstanceState.getInt("currentTabId");
			switchTab(currentTab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity with the DownloadManager each time it comes back to the
		// front, then forces an immediate refresh of both lists.
		downloadManager = DownloadManager.getInstance(this, this);
		downloadManager.setStateListener((DownloadStateListener) this);
		downloadManager.setContext((Context) this);
		handler.sendEmptyMessage(15);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that onRestoreInstanceState reads.
		outState.putInt("currentTabId", currentTab);
	}
}
