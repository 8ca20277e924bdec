/*
 * Shows one comic's detail page in a pull-to-refresh list. The comic id, name and link come from
 * the launching intent. A load request first parses any cached copy, then fetches fresh data, and
 * the parsed ComicDetail is bound to a ComicDetailAdapter. User actions (shelf add or remove,
 * download all, voting, bookmark jump) go through startAction, which stores the action in mAction
 * and asks for the current user; onUserInfo then runs it through handleAction. Shelf replies
 * update the local shelf database and the onShelf flags, then redraw the list and re-request comic
 * info, while download events reach the UI as handler messages.
 */
package com.sina.vcomic.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.account.ActivityResultListener;
import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.analytics.EventTracker;
import com.torsavel.vcomic.PinyinHelper;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.download.ComicInfo;
import com.torsavel.vcomic.download.DownloadManager;
import com.torsavel.vcomic.download.DownloadStateListener;
import com.torsavel.vcomic.model.Bookmark;
import com.torsavel.vcomic.model.ChapterInfo;
import com.torsavel.vcomic.model.ChapterItem;
import com.torsavel.vcomic.model.ComicDetail;
import com.torsavel.vcomic.model.ResponseResult;
import com.torsavel.vcomic.share.ShareTask;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheUtil;
import com.torsavel.vcomic.utils.KeywordTask;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.NumberUtils;
import com.torsavel.vcomic.utils.ReadHistoryUtil;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ComicDetailActivity extends BaseActivity implements View.OnClickListener, CommentCallback, DownloadStateListener, OnLoadListener {

	/**
	 * Minimum gap in milliseconds between adapter refreshes for message 13; progress updates
	 * arriving closer together than this are dropped.
	 */
	private static final long MIN_REFRENSH_INTERVAL = 750;

	public String comicName;
	public String comicId;
	public String linkUrl;

	/**
	 * Taken from the shared DownloadManager instance and re-registered in both onCreate and
	 * onResume, so this activity is the state listener again whenever it returns to the
	 * foreground.
	 */
	public DownloadManager comicManager;

	/**
	 * Null until the first successful parse; prepareChapter, openPlayer and the shelf button read
	 * it directly, so they expect a loaded comic.
	 */
	ComicDetail comic;

	ComicDetailAdapter adapter;

	private TextView titleText ;
	private String coverUrl;
	String author;

	private View backButton;

	private XListView listView;

	String sourceId;
	/**
	 * False while a shelf add or remove request is in flight; set back to true when its reply, a
	 * network error or a parse error is handled.
	 */
	public boolean requestIdle = true;
	/**
	 * Mirrors the last shelf reply; codes 3 to 5 change only this flag and leave comic.onShelf as
	 * it was.
	 */
	public boolean onShelf = false;
	/**
	 * The action waiting for the user lookup; onUserInfo reads it, so a second startAction before
	 * the callback replaces the first.
	 */
	private DetailAction mAction = DetailAction.NONE;
	/**
	 * Page index as a string handed to the player; "0" means start of chapter.
	 */
	String currentPage = "0";
	int displayMode = 1;
	private long lastRefreshTime;

	private String playUrl;
	private String comicKey;
	private String chapterId;

	private String chapterName;
	/**
	 * Skips the bookmark reload on the first onResume, because onItemRequested loads the bookmark
	 * when data first arrives.
	 */
	private boolean firstResume = true;
	private ShareTask downloadTask;

	/**
	 * Index into comic.chapters stored by queueAction and applied by init to the adapter as the
	 * current chapter; -1 means none.
	 */
	private int pendingChapterIndex = -1;
	/**
	 * Builds the detail request URL with comic_id set to the given id and delegates to
	 * launchWithLink.
	 */
	public static void launch(Context context, String comicId, String comicName) {
		String url = String.format("http://api.comic.example/client/comic/show?comic_id=%s", comicId);
		launchWithLink(context, comicId, comicName, url);
	}

	/**
	 * The name is passed through Html.fromHtml, so an entity such as "&amp;" reaches the title as
	 * "&". REORDER_TO_FRONT brings an existing instance forward, so a second launch arrives in
	 * onNewIntent rather than onCreate.
	 */
	public static void launchWithLink(Context context, String comicId, String comicName, String linkUrl) {
		EventTracker.INSTANCE.onEvent(context, "Open_SummaryView");
		Intent intent = new Intent(context, ComicDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("comicId", comicId);
		intent.putExtra("comicName", Html.fromHtml(comicName).toString());
		intent.putExtra("link_url", linkUrl);
		context.startActivity(intent);
	}

	/**
	 * Each call replaces the three fields and starts a new background thread running
	 * DetailInitRunnable.
	 */
	private void loadFromIntent(Intent intent) {
		comicId = intent.getStringExtra("comicId");
		comicName = intent.getStringExtra("comicName");
		linkUrl = intent.getStringExtra("link_url");
		new Thread(new DetailInitRunnable(this)).start();
	}

	/**
	 * Order matters: the extras are read first, uploadReadHistory needs the inflated layout to
	 * find its views, and listView is only assigned there, so requestLoad must come last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		loadFromIntent(getIntent());
		rootView = View.inflate(this, R.layout.frame_list_old, null);
		setContentView(rootView);
		uploadReadHistory();
		comicManager = DownloadManager.getInstance(this, this);
		comicManager.setStateListener((DownloadStateListener) this);
		comicManager.setContext((Context) this);

		listView.requestLoad(this, 1001, false);
	}

	/**
	 * A comic not on the shelf has its cached detail deleted. A shelved comic keeps its cache, and
	 * the image-loader disk file stored under comic.key is copied to the export path.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig.clear();
		if (comic != null) {
			if (!comic.onShelf) {
				clearCachedComic();
			}else {
				String key = comic.key;
				if (!TextUtils.isEmpty(key)) {
					exportCachedFile(key);
				}
			}
		}
	}

	/**
	 * Back is always consumed (returns true). If the application reports no main activity,
	 * MainActivityGroup is launched after finishing so the user lands on the main screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!((VcomicApplication)getApplication()).hasMainActivity()) {
				finish();
				MainActivityGroup.launch((Context) this);
			}else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * A missing or identical comic id only re-requests info. A different id reloads the extras,
	 * re-inflates the layout and re-finds its views, then clears the adapter and forces a refresh
	 * load.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String id = intent.getStringExtra("comicId");
		if (id == null || id.equals(this.comicId)) {
			requestComicInfo();
		} else {
			loadFromIntent(intent);
			setContentView(R.layout.frame_list_old);
			uploadReadHistory();
			listView.setAdapter(null);
			listView.requestLoad(this, 1001, true);
		}
	}

	/**
	 * Type 1001 (refresh) parses the cached copy only while no comic is bound yet, then requests
	 * the network copy tagged ComicRefresh. Type 1000 (init) is tagged ComicInit, and its failure
	 * falls back to the offline cache in onItemDataChanged.
	 */
	@Override
	public void onLoadRequest(final int loadType) {
		if (loadType == 1001) {
			// Cached
			if (comic == null) {
				loadCachedComic();
			}
			// RequestLoad
			ApiRequest request = new ApiRequest(this, listView);
			request.setTag("ComicRefresh");
			request.request(comicId, linkUrl, 112, 0, true);
		} else if (loadType == 1000) {
			ApiRequest request = new ApiRequest(this, listView);
			request.setTag("ComicInit");
			request.request(comicId, linkUrl, 112, 0);
		}
	}

	/**
	 * Reads the entry under "comic_" plus the id and parses it off the main thread with
	 * KeywordTask as type 112. A missing entry does nothing, and exceptions are printed, not
	 * rethrown.
	 */
	private void loadCachedComic() {
		final String PREF_KEY = "comic_" + comicId;
		byte[] content = CacheUtil.readCache(PREF_KEY, false);
		if (content != null) {
			try {
				KeywordTask task = new KeywordTask(content, 112, new CachedComicParseCallback(this));
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the same "comic_" plus id entry that loadCachedComic reads.
	 */
	private void clearCachedComic() {
		final String PREF_KEY = "comic_" + comicId;
		File dir = CacheUtil.getCacheFile(PREF_KEY, false);
		CacheUtil.delete(dir);
	}

	/**
	 * Finds the header bar, back button, title and list view and sets the title when a name is
	 * known. It must run after every setContentView, since the old view references become stale.
	 */
	private void uploadReadHistory() {
		View commBar = findViewById(R.id.comm_header_bar);
		backButton = commBar.findViewById(R.id.comm_header_btn_left);
		titleText = (TextView) commBar.findViewById(R.id.comm_header_bar_title);
		if (comicName != null) {
			titleText.setText(comicName);
		}
		backButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.loading_frame_list);
	}

	/**
	 * prepareChapter runs first so chapterId is the bookmarked or first chapter; request code 1002
	 * returns through onActivityResult.
	 */
	private void openComments() {
		prepareChapter();
		CommentListActivity.launchForResult(this, comicId, comicName, chapterId, null, comicKey, sourceId, false, 1002);
	}

	/**
	 * 下载整本漫画
	 */
	private void downloadAll() {
		// Does nothing when no comic is loaded and shows a toast when the chapter list is empty.
		if(comic != null) {
			if(comic.chapters.size() != 0){
				comicManager.startDownload(comic, new DownloadAllCallback(this));
			} else {
				ToastHelper.getInstance(this).show("无可下载的章节信息", false);
			}
		}
	}

	/**
	 * Skipped while the list is refreshing, so it does not overlap the refresh request already in
	 * flight.
	 */
	private void requestComicInfo() {
		if (!listView.refreshing) {
			ApiRequest request = new ApiRequest(this, new ComicInfoRequestListener(this));
			request.request(linkUrl, 112);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_header_btn_left:
			if(!((VcomicApplication)getApplication()).hasMainActivity()){
				finish();
				MainActivityGroup.launch((Context) this);
			}else{
				finish();
			}
			break;

		case R.id.btn_start_read:        //开始阅读 Summary_Read
			EventTracker.INSTANCE.onEvent(this, "Summary_Read");
			// Picks the bookmarked chapter and page when the bookmark is complete, otherwise the
			// first chapter at page 0.
			prepareChapter();
			this.openPlayer(chapterId, chapterName, playUrl, currentPage, 0, true);
			break;

		case R.id.btn_download_chapter :
			// The share-style download dialog opens only with a network connection; without one
			// the tap has no effect.
			if (NetworkUtils.isNetworkAvailable(this)) {
				prepareChapter();
				downloadTask = new ShareTask(this, comicId, comicName, chapterId, sourceId, author, comicKey, "comic");
				downloadTask.show();
			}
			break;
		case R.id.comic_detail_bookmark:
			// index of the bookmarked chapter, -1 if none
			int chapterIndex = -1;
			if (comic != null) {
				// Compares each chapter id with the bookmark's chapter id; for example, a bookmark
				// matching position 3 queues CHAPTER with index 3, and no match queues nothing.
				for (int i = 0; i < comic.chapters.size(); i++) {
					String id = ((ChapterItem) comic.chapters.get(i)).id;
					if (id != null && comic.bookmark.chapterId != null && id.equals(comic.bookmark.chapterId)) {
						chapterIndex = i;
						break;
					}
				}
			}
			if (chapterIndex != -1) {
				queueAction(DetailAction.CHAPTER, chapterIndex);
			}
			break;
		case R.id.btn_download_all   :   // 下载全部
			startAction(DetailAction.DOWNLOAD_ALL);
			break;

		case R.id.btn_download_manage:
			Intent intent = new Intent();
			intent.setClass(this, DLManagerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 1003);
			break;

		case R.id.btn_show_more_summary     :   // 点击展开简介
			// Flips the tag between "expand" and "unexpand"; any other tag is left unchanged, and
			// the list is redrawn either way.
			String tag = (String) v.getTag();
			if ("expand".equals(tag)) {
				v.setTag("unexpand");
			} else if ("unexpand".equals(tag)) {
				v.setTag("expand");
			}
			refreshList(false, "简介");
			break;

		case R.id.btn_vote_other_ways        :   // 投票
			EventTracker.INSTANCE.onEvent(this, "Summary_VoteTicket");
			startAction(DetailAction.VOTE_TICKETS);
			break;

		case R.id.btn_add_shelf   :// 加入书架
			// The comic's own onShelf decides between removal and adding; both go through the user
			// lookup in startAction.
			if (comic.onShelf) {
				removeFromShelf();
			} else {
				addToShelf();
			}
			break;

		case R.id.btn_display_mode   :     // 改变阅读模块
			// Any value other than 1 switches back to 1; the adapter redraws to show the new mode.
			if (displayMode == 1) {
				displayMode = 2;
			} else {
				displayMode = 1;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.to_comment_chapter_item:           //点评
			EventTracker.INSTANCE.onEvent(this, "Summary_ToComments");
			openComments();
			break;
		case R.id.tvTicketRank : //排行榜
			EventTracker.INSTANCE.onEvent(this, "Summary_ToTicketRank");
			Intent leaderboardIntent = new Intent();
			leaderboardIntent.setClass(this, LeaderboardActivity.class);
			leaderboardIntent.putExtra("comicId",comicId);
			leaderboardIntent.putExtra("comicName",comicName);
			startActivity(leaderboardIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * Request code 11101 brings the result back through onActivityResult, which reloads the
	 * bookmark.
	 */
	private void openVoteTickets() {
		final Intent intent = new Intent();
		intent.setClass(this, VoteTicketsActivity.class);
		intent.putExtra("comicId",comicId);
		this.startActivityForResult(intent, 11101);
	}

	private void addToShelf() {
		startAction(DetailAction.ADD_SHELF);
	}

	private void removeFromShelf() {
		startAction(DetailAction.REMOVE_SHELF);
	}

	/**
	 * The index is stored before startAction so it is ready when the CHAPTER branch of
	 * handleAction calls init.
	 */
	public void queueAction(DetailAction action, int chapterIndex) {
		this.pendingChapterIndex = chapterIndex;
		this.startAction(action);
	}

	/**
	 * The result listener is created once and reused; mode 2 is passed to requestUser, which
	 * answers through onUserInfo.
	 */
	private void startAction(DetailAction action) {
		if (activityResultListener == null) {
			activityResultListener = new ActivityResultListener(this);
		}
		mAction = action;
		activityResultListener.requestUser(this, 2, null, null, this);
	}

	/**
	 * A null action, or NONE, does nothing. CHAPTER adds to favorites as non-cancelable, so no
	 * success toast appears, and then marks the pending chapter.
	 */
	private void handleAction(DetailAction action, CurrentUser user) {
		if (action != null) {
			if (action == DetailAction.ADD_SHELF) {
				EventTracker.INSTANCE.onEvent(this, "Summary_Add2Shelves");
				addToFavorites(true);
			} else if (action == DetailAction.REMOVE_SHELF) {
				EventTracker.INSTANCE.onEvent(this, "Summary_RemoveShelves");
				removeFromFavorites(true);
			} else if (action == DetailAction.CHAPTER) {
				EventTracker.INSTANCE.onEvent(this, "Download_Single");
				addToFavorites(false);
				this.init();
			} else if (action == DetailAction.DOWNLOAD_ALL) {
				EventTracker.INSTANCE.onEvent(this, "Summary_DownAllChapter");
				downloadAll();
			} else if (action == DetailAction.VOTE_TICKETS) {
				openVoteTickets();
			}
		}
	}


	/**
	 * Request code 120 routes the reply to the shelf branch of onItemRequested, where the
	 * cancelable flag also decides whether the success toast is shown.
	 */
	private void addToFavorites(boolean isCancelable) {
		requestIdle = false;
		ApiRequest request = new ApiRequest(this, listView);
		request.setCancelable(isCancelable);
		request.setRequestCode(120);
		request.setUrl("http://api.comic.example/client/comic/fav_comic");
		request.addParam("comic_id", comicId);
		request.send(false);
	}

	/**
	 * Same as addToFavorites but with request code 121 and the removal endpoint.
	 */
	private void removeFromFavorites(boolean isCancelable) {
		requestIdle = false;
		ApiRequest request = new ApiRequest(this, listView);
		request.setCancelable(isCancelable);
		request.setRequestCode(121);
		request.setUrl("http://api.comic.example/client/comic/del_fav");
		request.addParam("comic_id", comicId);
		request.send(false);
	}

	/**
	 * Replaces id, name, link and key with the server's values so later requests use them. The
	 * first bind creates the adapter in mode 1004 (loaded); later binds reuse it, with invalidate
	 * choosing a full rebuild over a change notice.
	 */
	void bindComic(int displayMode, boolean invalidate) {
		comicName = comic.title;
		comicId = comic.id;
		linkUrl = String.format("http://api.comic.example/client/comic/show?comic_id=%s", comicId);
		comicKey = comic.key;

		comicName = Html.fromHtml(comicName).toString();

		titleText.setText(comicName);
		author = comic.author;
		coverUrl = comic.cover;
		this.displayMode = displayMode;
		if (adapter == null) {
			adapter = new ComicDetailAdapter(this, this, comic, comicManager);
			adapter.setMode(1004);
			listView.setAdapterWithPaging(adapter, false);
		} else {
			adapter.setMode(1004);
			adapter.setComic(comic);
			if (invalidate) {
				adapter.notifyDataSetInvalidated();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * When invalidate is false the page is reset, so a page of "12" becomes "0". The full chapter
	 * list is attached to the ChapterInfo handed to the player.
	 */
	public void openPlayer(String chapterId, String chapterName, String playUrl, String currentPage, int mode, boolean invalidate) {
		if (!invalidate) {
			currentPage = "0";
		}

		String sourceId = comic.source;
		ChapterInfo entity = new ChapterInfo(comicId, comicName, chapterId, chapterName, comicKey, author, currentPage, sourceId, playUrl);
		entity.setChapters(comic.chapters);
		NewComicPlayActivity.launchWithComic(this, entity, mode, invalidate);
	}

	/**
	 * When neither a complete bookmark nor any chapter exists, the previous chapterId,
	 * chapterName, page and playUrl stay as they were.
	 */
	private void prepareChapter() {
		if (updateVersionCode()) {
			chapterId = comic.bookmark.chapterId;
			chapterName = comic.bookmark.chapterName;
			currentPage = comic.bookmark.currentPage;
			playUrl = String.format("http://api.comic.example/client/comic/play?chapter_id=%s", chapterId);
		} else if (comic.chapters != null && comic.chapters.size() > 0) {
			ChapterItem temp = (ChapterItem) comic.chapters.get(0);
			chapterId = temp.id;
			chapterName = temp.title;
			currentPage = "0";
			playUrl = String.format("http://api.comic.example/client/comic/play?chapter_id=%s", chapterId);
		}
	}

	/**
	 * True only when the bookmark exists with both chapterId and chapterName set; currentPage is
	 * not checked.
	 */
	public boolean updateVersionCode() {
		Bookmark bookmark = comic.bookmark;
		return bookmark != null && bookmark.chapterId != null && bookmark.chapterName != null;
	}

	@Override
	public void onItemRequested(ApiRequest request, Object object, int type) {
		if(isFinishing()){
			return ;
		}
		switch (type) {
		case 112:
			// A server code of 0 is treated as failure: its message is shown and the list state
			// becomes 1001 without binding.
			if (object != null && object instanceof ComicDetail) {
				this.comic = (ComicDetail) object;
				if(comic.code == 0){
					onDownloadMessage(comic.message, false);
					updateListState(1001);
					return ;
				}
				// The local bookmark is loaded before binding so the adapter shows it.
				loadBookmark(comic);
				if (comic.isValid()) {
					// When a refresh completes, the adapter is discarded so bindComic builds a
					// fresh one.
					if (listView.tryCompleteRefresh()) {
						adapter = null;
					}
					listView.tryCompleteLoadMore();
					bindComic(displayMode, false);
				} else {
					updateListState(1002);
				}
				// statsReported limits markRead to one call per activity instance.
				if (!statsReported) {
					ReadHistoryUtil.markRead(this, this.comic.id);
					statsReported = true;
				}
			} else {
				updateListState(1002);
			}
			break;
		case 19:
		case 120:
		case 121:
			// Non-cancelable requests, such as the one made for CHAPTER, suppress the success
			// toasts for codes 1, 3, 4 and 5.
			boolean isShowToast = request.isCancelable();
			if (object != null && object instanceof ResponseResult) {
				ResponseResult result = (ResponseResult) object;
				if (result != null) {

					switch (result.code) {
					case 1:/*首次添加到书架*/
						// Saves a read history entry and appends the comic at shelf position count
						// plus one; for example, with 3 rows it is saved as 4. The push flag is
						// parsed, defaulting to 0.
						ReadHistoryUtil.save(this, comicId, 0.0, 0);
						int shelfCount = getShelfComicIds().size();
						CurrentUser u = LoginStore.getCurrentUser(this);
						String uid = (u == null)? "" : u.getUserId();  
						//首次加入到书架中
						saveToShelf(comicName, comicId, false, comicKey,
								shelfCount + 1, uid, NumberUtils.parseInt(result.push, 0));
						onShelf = true;
						comic.onShelf = true;
						if (isShowToast) {
							ToastHelper.INSTANCE.show(result.message);
						}
						break;
					case 2: /*取消收藏(书架)*/
						// Removes the read history and the shelf row for the current user, and
						// always shows the message.
						ReadHistoryUtil.remove(this, comicId); //移除阅读记录
						HistoryDbHelper db = new HistoryDbHelper(this, "shelf.db", "shelf");
						String userId = LoginStore.getCurrentUser(this).getUserId();
						db.deleteShelf("shelf", comicId, userId); //删除纪录
						db.close();
						onShelf = false;
						comic.onShelf = false;
						ToastHelper.getInstance(this).show(result.message, false);
						break;
					case 3:
						onShelf = false;
						if (isShowToast) {
							ToastHelper.INSTANCE.show(result.message);
						}
						break;
					case 4:
						onShelf = true;
						if (isShowToast) {
							ToastHelper.INSTANCE.show(result.message);
						}
						break;
					case 5:
						onShelf = false;
						if (isShowToast) {
							ToastHelper.INSTANCE.show(result.message);
						}
						break;
					default:
						break;
					}
					// Marks the application as needing a refresh after any recognised reply
					// object.
					requestIdle = true;
					((VcomicApplication)getApplication()).setNeedRefresh(true);
				}
			} else {
				ToastHelper.getInstance(this).show(resources.getString(R.string.vcomic_data_error_msg), false);
				requestIdle = true;
			}
			// After every shelf reply the list is redrawn and the detail re-requested, so the
			// display follows the server's shelf state.
			refreshList(false, "ADD_SHELF");
			requestComicInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Applies pendingChapterIndex; nothing happens before an adapter exists.
	 */
	public void init() {
		if (adapter != null) {
			adapter.setCurrentChapter(pendingChapterIndex);
		}
	}

	/**
	 * Joins the pinyin parts of the name and keeps only ASCII letters, lowercased; for example,
	 * parts "Ab" and "c1" give "abc".
	 */
	private String extractLowerLetters(String comicName) {
		PinyinHelper.setFilterChars(getFilterChars());
		String[] pinyins = PinyinHelper.toPinyin(comicName);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < pinyins.length; i++) {
			buffer.append(pinyins[i]);
		}
		char[] tempChar = buffer.toString().toCharArray();
		StringBuffer pinyin = new StringBuffer();
		for (int i = 0; i < tempChar.length; i++) {
			if (tempChar[i] >= 'a' && tempChar[i] <= 'z') pinyin.append(String.valueOf(tempChar[i]));
			if (tempChar[i] >= 'A' && tempChar[i] <= 'Z') pinyin.append(String.valueOf(tempChar[i]).toLowerCase());
		}
		return pinyin.toString();
	}

	/**
	 * Same filtering as extractLowerLetters but uppercased; parts "Ab" and "c1" give "ABC".
	 */
	private String extractUpperLetters(String comicName) {
		PinyinHelper.setFilterChars(getFilterChars());
		String[] pinyins = PinyinHelper.toPinyin(comicName);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < pinyins.length; i++) {
			buffer.append(pinyins[i]);
		}
		char[] tempChar = buffer.toString().toCharArray();
		StringBuffer pinyin = new StringBuffer();
		for (int i = 0; i < tempChar.length; i++) {
			if (tempChar[i] >= 'a' && tempChar[i] <= 'z') pinyin.append(String.valueOf(tempChar[i]).toUpperCase());
			if (tempChar[i] >= 'A' && tempChar[i] <= 'Z') pinyin.append(String.valueOf(tempChar[i]));
		}
		return pinyin.toString();
	}

	/**
	 * Builds the filter set from the first character of each string in the resource array,
	 * reloading it on every call.
	 */
	private Set getFilterChars() {
		Set chars = new HashSet();
		String[] bad = getResources().getStringArray(R.array.pinyin_bad_items);
		for (String string : bad) {
			chars.add(string.charAt(0));
		}
		return chars;
	}

	/**
	 * Copies only when the image loader has a disk cache and the cached file exists; the export
	 * copy keeps the same file name.
	 */
	private void exportCachedFile(String comicKey) {
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		if (cache != null) {
			File destination = cache.get(comicKey);
			if (destination != null && destination.exists()) {
				CacheUtil.copyFile(destination, CacheUtil.getExportPath(destination.getName()));
			}
		}
	}

	/**
	 * Collects comic_id from every shelf row, and the caller uses the count as the next shelf
	 * position.
	 */
	private ArrayList getShelfComicIds() {
		ArrayList<String> results = new ArrayList();
		HistoryDbHelper dbHelper = new HistoryDbHelper(this, "shelf.db", "shelf");
		Cursor query = dbHelper.queryAll("shelf");
		if (query != null) {
			while (query.moveToNext()) {
				String id = query.getString(query.getColumnIndex("comic_id"));
				results.add(id);
			}
		}
		query.close();
		dbHelper.close();
		return results;
	}

	/**
	 * The last element of the chapter list supplies lastChapterId; the entry is written only when
	 * that list is not empty.
	 */
	private void saveToShelf(String comicName, String comicId, boolean fromOtherAccount, String key, int shelfCount, String userId, int isPush) {
		HistoryDbHelper dbHelper = new HistoryDbHelper(this, "shelf.db", "shelf");
		String pinyinLower = extractLowerLetters(comicName);
		String pinyinUpper = extractLowerLetters(author);
		String firstChar = extractUpperLetters(comicName);
		String firstCharCover = extractUpperLetters(author);
		String lastChapterId = "";
		if (comic.chapters != null && comic.chapters.size() > 0) {
			lastChapterId = ((ChapterItem) comic.chapters.get(comic.chapters.size() - 1)).id;
			dbHelper.saveShelfEntry(comicName, comicId, fromOtherAccount, key,
					shelfCount, userId, pinyinLower, firstChar, author, pinyinUpper, firstCharCover,lastChapterId, false, isPush);
			dbHelper.close();
		}
	}

	/**
	 * Returns true only when a stored row is found, in which case comic.bookmark is replaced with
	 * its chapter id, name and page. The lookup uses the comicId field.
	 */
	private boolean loadBookmark(ComicDetail comic) {
		boolean result = false;
		if (comic != null) {
			HistoryDbHelper dbHelper = new HistoryDbHelper(this, "systembookmark.db", "systembookmark");
			Cursor cursor = dbHelper.queryBookmark(comicId);
			if (cursor != null && cursor.moveToFirst()) {
				Bookmark b = new Bookmark(comic);
				b.chapterId = cursor.getString(cursor.getColumnIndex("chapter_id"));
				b.chapterName = cursor.getString(cursor.getColumnIndex("chapter_name"));
				b.currentPage = cursor.getString(cursor.getColumnIndex("current_page"));
				comic.bookmark = b;
				result = true;
			}
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return result;
	}
	
	boolean firstLoad = false;
	/**
	 * Guards markRead in onItemRequested so it runs once.
	 */
	private boolean statsReported = false;
	
	/**
	 * After any returned activity the stored bookmark is reloaded, and the adapter is refreshed
	 * only when one was found.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (loadBookmark(comic)) {
			adapter.setComic(comic);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Re-registers with the shared download manager, redraws the list and re-requests comic info
	 * on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		comicManager = DownloadManager.getInstance(this, this);
		comicManager.setStateListener((DownloadStateListener) this);
		comicManager.setContext((Context) this);
		refreshList(false, "onResume");
		this.requestComicInfo();
		if (!firstResume) {
			loadBookmark(comic);
		}
		firstResume = false;
	}

	@Override
	public void showErrorToast(String comment) {

	}

	/**
	 * Handler messages: 13 is a throttled redraw, 8 posts messages 3, 5 and 6, 12 is an
	 * unthrottled redraw, 14 shows a string toast, and 43 starts an init load.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 13:
				// For example, with the last refresh at 1000 ms, a message at 1500 ms is skipped
				// (500 < 750), and one at 1800 ms redraws and records 1800.
				if (adapter != null && System.currentTimeMillis() - lastRefreshTime >= MIN_REFRENSH_INTERVAL) {
					adapter.notifyDataSetChanged();
					lastRefreshTime = System.currentTimeMillis();
				}
				break;
			case 8:
				handler.sendEmptyMessage(3);
				handler.sendEmptyMessage(5);
				handler.sendEmptyMessage(6);

				break;
			case 12:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 14:
				if (msg.obj != null) {
					if (msg.obj instanceof String) {
						String info = (String) msg.obj;
						ToastHelper.INSTANCE.show(info);
					}
				}
				break;
			case 43 :
				listView.requestLoad(this, 1000, false);
				break;
			default:
				break;
		}
	}


	/**
	 * Runs the pending action once the user lookup started by startAction answers.
	 */
	@Override
	public void onUserInfo(CurrentUser userInfo) {
		handleAction(mAction, userInfo);
	}

	/**
	 * For ComicInit or ComicPlay requests it tries the offline cache under "comic" plus the id and
	 * returns once parsing starts. Otherwise it shows the error, clears requestIdle and sets list
	 * state 1003.
	 */
	@Override
	public void onItemDataChanged(ApiRequest request, Object object, int type) {
		if(isFinishing()){
			return ;
		}
		String tag = (String) request.getTag();
		if ("ComicInit".equals(tag) || "ComicPlay".equals(tag)) {
			byte[] content = CacheUtil.readCache("comic" + this.comicId, true);
			if (content != null) {
				try {
					KeywordTask task = new KeywordTask(content, 112, new OfflineComicParseCallback(this));
					task.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
		ToastHelper.getInstance(this).showError(object, type);
		requestIdle = true;
		refreshList(false, "onHttpError");
		updateListState(1003);
	}

	/**
	 * A parse failure shows the generic data error and sets list state 1002.
	 */
	@Override
	public void onItemStateChanged(ApiRequest request, int type) {
		if(isFinishing()){
			return ;
		}
		ToastHelper.getInstance(this).show(resources.getString(R.string.vcomic_data_error_msg), false);
		requestIdle = true;
		refreshList(false, "onParserError");
		updateListState(1002);
	}


	/**
	 * Null or local messages are ignored; others are posted as message 14 so the toast appears on
	 * the handler's thread.
	 */
	@Override
	public void onDownloadMessage(String message, boolean isLocal) {
		if (message != null) {
			if (!isLocal) {
				Message msg = new Message();
				msg.what = 14;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Every comic update becomes message 12, a redraw without throttling.
	 */
	@Override
	public void onComicUpdated(ComicInfo comic) {
		handler.sendEmptyMessage(12);
	}

	private void updateListState(int status) {
		updateList(false, status);
	}

	/**
	 * The adapter is touched only for related requests or while the list is refreshing, and
	 * postResetTask always runs. A loaded adapter in mode 1004 keeps that mode unless the request
	 * is related or the status is 1002; for example, status 1003 leaves it in 1004.
	 */
	private void updateList(boolean requestRelated, int status) {
		if (requestRelated || listView.refreshing) {
			if (adapter == null) {
				adapter = new ComicDetailAdapter(this, this, null, comicManager);
				adapter.setMode(status);
				listView.setAdapterWithPaging(adapter, false);
			} else {
				int oldMode = adapter.getMode();
				if (requestRelated || oldMode != 1004 || status == 1002) {
					adapter.setMode(status);
				}
				adapter.notifyDataSetInvalidated();
			}
		}
		listView.postResetTask();
	}

	/**
	 * A true flag forces a full invalidation; false only notifies a data change, and nothing
	 * happens without an adapter.
	 */
	private void refreshList(boolean duplicale, String msg) {
		if (adapter != null) {
			if (duplicale) {
				adapter.notifyDataSetInvalidated();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
