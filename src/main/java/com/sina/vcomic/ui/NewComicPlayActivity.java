/*
 * Shows one comic chapter as a scrollable strip of page images, either online by chapter id or
 * from a local archive when playWay is 4, and lets the reader pull into the neighbouring chapter.
 * onCreate reads settings and intent extras, builds the main layout, shows a loading screen and
 * starts loading. Loader callbacks and internal commands arrive in handleMessage, which installs a
 * CarttonAdapter into cartoonScrollView and swaps in the loaded layout after a minimum delay.
 * Fields such as chapters, chapterId and the neighbour urls are shared by the loaders, the menu
 * and the pull callbacks, and finished stops most handler steps after exit. On leaving, reading
 * progress goes to a server report or to local history databases.
 */
package com.sina.vcomic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.vcomic.R;
import com.sina.vcomic.account.ActivityResultListener;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.pageinfo.PageRecord;
import com.sina.vcomic.ui.newplayer.CarttonAdapter;
import com.sina.vcomic.ui.newplayer.CarttonContainer;
import com.sina.vcomic.ui.newplayer.CarttonDataSource;
import com.sina.vcomic.ui.newplayer.CarttonImageItem;
import com.sina.vcomic.ui.newplayer.CarttonImageView;
import com.sina.vcomic.ui.newplayer.CarttonScrollView;
import com.sina.vcomic.ui.newplayer.ChapterLoader;
import com.sina.vcomic.ui.newplayer.LocalComicSource;
import com.sina.vcomic.ui.newplayer.PullRefreshCallback;
import com.sina.vcomic.ui.newplayer.PullToRefreshLayout;
import com.sina.vcomic.ui.newplayer.TouchCallback;
import com.sina.vcomic.ui.newplayer.TouchHelper;
import com.sina.vcomic.ui.newplayer.TouchTarget;
import com.sina.vcomic.ui.newplayer.TucaoView;
import com.umeng.analytics.MobclickAgent;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.share.ShareTask;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.model.ChapterInfo;
import com.torsavel.vcomic.model.ChapterItem;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.HtmlUtils;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.ReadHistoryUtil;
import com.torsavel.vcomic.utils.SessionUtils;
import com.torsavel.vcomic.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画播放页
 */
@SuppressLint("NewApi")
public class NewComicPlayActivity extends BaseActivity implements
		PullRefreshCallback, TouchCallback {

	/**
	 * Same object as this, set in onCreate; used as the Context for requests, dialogs and loaders.
	 */
	Activity activity;
	/**
	 * Read from the intent. Only launchLocal sets 4, and any other value takes the online path.
	 */
	int playWay; // 播放方式，4 表示查看本地章节

	/**
	 * The intent's ChapterInfo for online play; initPlayer passes it to loadChapter, and it stays
	 * null in local mode.
	 */
	ChapterInfo comicInfo;

	public String localRootPath;
	public String localCompressName;
	/**
	 * Taken from the launchLocal extra. When true, progress is not saved and a bottom pull only
	 * shows a last-page toast.
	 */
	public boolean isLocal;
	boolean localFlag;

	public SideMenu sideMenu;
	public boolean menuOpen;

	public CarttonScrollView cartoonScrollView;
	CarttonContainer cartoonContainer;

	public TextView pageIndicator; // 页码
	/**
	 * Raw list of ChapterItem. resolveNeighborChapters scans it for chapterId, and loadChapterList
	 * fetches comic details when it is null or empty.
	 */
	public ArrayList chapters; // 章节数据
	/**
	 * Set by exitPlayer and onDestroy. After that, handleMessage skips every command except the
	 * animation reset in msgError, because the views may already be gone.
	 */
	public boolean finished;
	public CarttonAdapter pageAdapter;
	/**
	 * Data of the chapter loaded by msgLoadChapter. Its pageCount feeds the page indicator and the
	 * completion flag in saveReadingProgress.
	 */
	public CarttonImageItem chapterInfo;
	/**
	 * Previous-chapter data delivered through msgShowLastPage.
	 */
	public CarttonImageItem prevChapterInfo;
	/**
	 * Next-chapter data delivered through msgScrollToPage.
	 */
	public CarttonImageItem nextChapterInfo;
	/**
	 * Raw list that handleTouch and initTouchHelper cast element by element to CarttonImageView.
	 * handleTouch needs it to be non-null.
	 */
	public List imageViews;

	ProgressBar progressBar;
	View contentView; // 播放页的主布局
	private RelativeLayout bottomBar;
	boolean landscape; // 屏幕是否处于横屏模式
	public ChapterItem currentChapter;

	private SharedPreferences prefs;
	private boolean showGuide;

	TouchHelper touchHelper;
	private ImageLoadingListener imageLoadListener;
	private BroadcastReceiver batteryReceiver;

	/**
	 * Filled with the centre image's screen position right before a neighbour chapter is added to
	 * or removed from the strip.
	 */
	int[] locationOnScreen = new int[2]; // 位置获取
	int[] tempLocation = new int[2]; // 位置获取

	/**
	 * While true, exitPlayer does not save progress and onDestroy does not recycle the strip.
	 */
	private boolean firstLoad = true; // 打开或切换漫画后是否首次加载章节数据中
	/**
	 * Set in showLoadingView; showContentDelayed measures the loading screen's time on screen from
	 * this value.
	 */
	private long startTime = 0; // 打开或切换漫画后，记录开始加载的时间

	LinearLayout tucaoBar;
	TextView tucaoText;
	LinearLayout tucaoButton;
	private ImageView tucaoIcon;

	View currentImageView;
	public boolean isRecentRead;
	public String comicId;
	public String comicName;
	public String chapterId;
	public String chapterTitle;
	public String sourceTag;
	public String description;
	public String coverUrl;
	public String comicType;
	public String rootPath;
	/**
	 * Page that msgScrollToChapterPage scrolls to once content is shown. It is parsed from
	 * ChapterInfo.page, and negative values are clamped to 0.
	 */
	public int currentPage;
	public String nextChapterId;
	public String prevChapterId;
	public String nextChapterTitle;
	public String prevChapterTitle;
	/**
	 * Non-null only when resolveNeighborChapters finds a neighbour. The pull handlers treat null
	 * as having no chapter in that direction.
	 */
	public String nextChapterUrl;
	public String previousChapterUrl;

	public boolean fullscreen = false; // 控制卡通的菜单显示或者隐藏

	/**
	 * True for every playWay except 4. The tucao controls are shown only when it is true.
	 */
	private boolean isOnline = false; // 是在线的数据还是离线的数据
	/**
	 * Read from session settings, and only in online mode. When true, pages start hidden and touch
	 * targets are built from pages that carry tucao.
	 */
	boolean tucaoEnabled = false; // 是否开启吐槽功能
	boolean tucaoShown = false;

	// 本地的消息队列执行的命令碼
	private final int msgInit = 1;
	/**
	 * handleMessage dispatches on msg.what alone, so each code must stay distinct.
	 */
	private final int msgLoadChapter = 2;
	private final int msgLoadLocal = 3;
	private final int msgLastPage = 4;
	private final int msgError = 5;
	private final int msgShowContent = 6;
	private final int msgScrollToChapterPage = 7;
	public final int msgShowLastPage = 8;
	public final int msgScrollToPage = 9;

	/**
	 * Only its size is read, as the number of distinct pages read for the completion flag. Cleared
	 * in onDestroy.
	 */
	public SparseIntArray readPages = new SparseIntArray(10); // 阅读过的页码

	public NewComicPlayActivity() {
		super();
	}

	/**
	 * 加载上一章
	 */
	private void loadPreviousChapter() {
		// Runs on a top pull. With previousChapterUrl set, it shows a loading toast and starts the
		// scroll view's previous-chapter animation; otherwise it only tells the reader this is the
		// first page.
		if (previousChapterUrl != null) {
			ToastHelper.INSTANCE.show("正在加载上一集...");
			cartoonScrollView.animator.startLoadPrevious();
		} else {
			ToastHelper.INSTANCE.show("这是第一页哦");
		}
	}

	/**
	 * 加载下一章
	 */
	private void loadNextChapter() {
		// Local comics never chain to another chapter. Online, a next url starts the load-next
		// animation. Without one, msgLastPage asks whether to stop reading, and network type 1
		// also shows a last-page toast first.
		if (isLocal) {
			ToastHelper.INSTANCE.show("这是最后一页哦");
		} else {
			if (nextChapterUrl != null) {
				cartoonScrollView.animator.startLoadNext();
			} else {

				if (NetworkUtils.getNetworkType(activity) == 1) {
					ToastHelper.INSTANCE.show("这是最后一页哦");
					handler.sendEmptyMessage(msgLastPage);
				} else {
					handler.sendEmptyMessage(msgLastPage);
				}
			}
		}
	}

	public static void launchWithComic(Activity activity, ChapterInfo info,
			int playWay, boolean isRecentRead) {
		// Starts the online player for a result with request code 123. FLAG_ACTIVITY_CLEAR_TOP
		// clears activities above an existing instance from the task.
		Intent intent = new Intent();
		intent.setClass(activity, NewComicPlayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("comic_play_info", info);
		intent.putExtra("comic_play_way", playWay);
		intent.putExtra("isRecentRead", isRecentRead);
		activity.startActivityForResult(intent, 123);
	}

	public static void launchLocal(Context context, String rootPath,
			String compressName, boolean isLocal) {
		// Starts local play with playWay 4. This is not a result request, so the caller gets no
		// onActivityResult from it.
		Intent intent = new Intent();
		intent.setClass(context, NewComicPlayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("root_path", rootPath);
		intent.putExtra("comic_play_way", 4);
		intent.putExtra("compressName", compressName);
		intent.putExtra("isLocal", isLocal);
		context.startActivity(intent);
	}

	private void readIntentExtras(Intent it) {
		// Fills the shared fields from the intent. Local mode reuses the archive name as chapter
		// title and its path as root path; online mode copies the ChapterInfo fields.
		playWay = it.getIntExtra("comic_play_way", 0);
		if (playWay == 4) {
			// playWay 4 can only come from an extra, so the extras bundle exists here.
			Bundle bin = it.getExtras();
			localRootPath = bin.getString("root_path");
			isLocal = bin.getBoolean("isLocal", false);
			localCompressName = bin.getString("compressName");
			localFlag = isLocal;
			chapterTitle = localCompressName;
			rootPath = localRootPath;

			isOnline = false;
		} else {
			isOnline = true;
			tucaoEnabled = SessionUtils.isTucaoEnabled(this);
			if (hasIntentExtra(it, "comic_play_info")) {
				ChapterInfo info = (ChapterInfo) it
						.getSerializableExtra("comic_play_info");
				comicId = info.comicId;
				comicName = info.comicName;
				chapterId = info.chapterId;
				chapterTitle = info.chapterTitle;
				sourceTag = info.sourceTag;
				comicType = info.comicType;
				coverUrl = info.coverUrl;
				rootPath = info.rootPath;
				chapters = info.chapters;
				// description comes from its own extra, not from ChapterInfo. When it is null,
				// loadChapterList fetches the comic details again.
				description = it.getStringExtra("description");
				if (info.page != null) {
					// Example: page "7" gives 7 and "-3" gives 0. A non-numeric value makes
					// Integer.parseInt throw NumberFormatException.
					currentPage = Integer.parseInt(info.page);
					if (currentPage < 0) {
						currentPage = 0;
					}
				} else {
					currentPage = 0;
				}
				isRecentRead = it.getBooleanExtra("isRecentRead", false);
				comicInfo = info;
			}
		}
		ReadHistoryUtil.markRead(this, comicId);
	}

	private void requestChapters(DetailAction action) {
		// The action argument is not read. The listener is created on first use, then asked for
		// the user with code 2, and results go to ChapterListCallback.
		if (activityResultListener == null) {
			activityResultListener = new ActivityResultListener(this);

		}
		activityResultListener.requestUser(this, 2, null, null, new ChapterListCallback(
				this));
	}

	private boolean hasIntentExtra(Intent in, String name) {
		return in != null && in.hasExtra(name);
	}

	/**
	 * @category 初始化播放
	 */
	private void initPlayer() {
		// Applies the saved orientation lock, swaps in the loading screen, then posts msgLoadLocal
		// or loads the online chapter in mode 2 so that currentPage is the start page.
		cartoonScrollView.setOrientationLocked(landscape);

		showLoadingView();
		// Created before any adapter exists; both load paths in handleMessage attach it to their
		// new CarttonAdapter.
		imageLoadListener = new PageLoadListener(this);

		if (playWay == 4) {
			handler.obtainMessage(msgLoadLocal).sendToTarget();
		} else {
			loadChapter(comicInfo, 2);
		}
	}

	private void showLoadingView() {
		View view = null;
		// firstLoad is reset before inflation, so it is set even if inflation fails. On
		// OutOfMemoryError the previous content stays and only startTime is recorded.
		try{
			firstLoad = true;
			view = View.inflate(this, R.layout.a_comic_play_loading, null);
		}catch(OutOfMemoryError  e){
			
		}
		
		if(view!=null){
			setContentView(view);
			View topLayout = view.findViewById(R.id.top_layout);
			View backLayout = topLayout.findViewById(R.id.btn_back);
			TextView tvTitle = (TextView) topLayout.findViewById(R.id.tv_title);
			if (chapterTitle != null) {
				tvTitle.setText(chapterTitle);
			}
			ImageView ivBack = (ImageView) backLayout.findViewById(R.id.iv_back);
			ivBack.setImageResource(R.drawable.btn_vcomic_back);
			backLayout.setOnClickListener(new BackClickListener(this));
		}
	
		// Recorded even without a loading view, so showContentDelayed still has a start point.
		startTime = System.currentTimeMillis();
	}

	private void initViews() {
		
		// Inflates the main layout without attaching it; showContent sets it as content view
		// later. An OutOfMemoryError here finishes the activity.
		try{
			contentView = View.inflate(activity,
					R.layout.a_new_comic_play_layout, null);
			cartoonScrollView = (CarttonScrollView) contentView
					.findViewById(R.id.cartoon_scrollview);

			cartoonContainer = (CarttonContainer) contentView
					.findViewById(R.id.cartoon_container);
			bottomBar = (RelativeLayout) contentView
					.findViewById(R.id.bottom_bar);
			pageIndicator = (TextView) contentView
					.findViewById(R.id.page_indicator);
			progressBar = (ProgressBar) contentView
					.findViewById(R.id.progress_bar);

			// The scroll view reports touches and menu toggles back through this activity's
			// callback overrides.
			cartoonScrollView.setTouchCallback(this);
			this.initGuide();

			initTucaoBar();
		}catch(OutOfMemoryError e){
			
			this.finish();
		}
	
	}

	private void initTucaoBar() {
		// Three states. Online with tucao on shows the bar and the button with the close text.
		// Online with tucao off shows only the bar with the view text. Local play hides both.
		// Click listeners are attached in every case.
		tucaoBar = (LinearLayout) contentView.findViewById(R.id.tucao_bar);
		tucaoText = (TextView) tucaoBar.findViewById(R.id.tucao_text);
		tucaoButton = (LinearLayout) contentView
				.findViewById(R.id.tucao_button_root);
		tucaoIcon = (ImageView) tucaoButton.findViewById(R.id.tucao_button);
		ImageView tipIcon = (ImageView) tucaoBar.findViewById(R.id.tip);
		if (isOnline) {
			if (tucaoEnabled) {
				tucaoBar.setVisibility(View.VISIBLE);
				tucaoButton.setVisibility(View.VISIBLE);
				tucaoText.setTextColor(Color.parseColor("#ffbc100b"));
				tucaoText.setText("关吐槽");
				tipIcon.setImageResource(R.drawable.tip_chaye);
			} else {
				tucaoBar.setVisibility(View.VISIBLE);
				tucaoButton.setVisibility(View.GONE);
				tipIcon.setImageResource(R.drawable.tip_chaye_close);
				tucaoText.setTextColor(getResources().getColorStateList(
						R.drawable.menu_text_color));
				tucaoText.setText("看吐槽");
			}
		} else {
			tucaoBar.setVisibility(View.GONE);
			tucaoButton.setVisibility(View.GONE);
		}

		tucaoBar.setOnClickListener(new TucaoBarClickListener(this));
		tucaoButton.setOnClickListener(new TucaoButtonClickListener(this));
	}

	private void showContentDelayed() {
		// Keeps the loading screen up for at least 1600 ms. Example: content ready 500 ms after
		// startTime posts msgShowContent with a 1100 ms delay; at 2000 ms it is shown at once.
		long startMinShowTime = 800 * 2;
		long t = System.currentTimeMillis() - startTime;
		if (t < startMinShowTime) {
			Message msg = handler.obtainMessage(msgShowContent);
			handler.sendMessageDelayed(msg, startMinShowTime - t);
		} else {
			showContent();
		}
	}

	private void showContent() {
		// Clearing firstLoad tells exitPlayer and onDestroy that the strip is live. If
		// setContentView throws, the exception is swallowed and the page scroll is still posted
		// 250 ms later.
		firstLoad = false;
		try {
			setContentView(contentView);
		} catch (Exception e) {
		}

		handler.sendEmptyMessageDelayed(msgScrollToChapterPage, 250);
	}

	final void loadChapterList() {
		// Fetches comic details only when the chapter list or description is missing, using
		// request code 112 and the ComicPlay tag, with ComicShowCallback handling the response.
		// Otherwise it resolves neighbours from the list already held.
		if (chapters == null || chapters.size() == 0 || description == null) {
			String url = String.format("http://api.comic.example/client/comic/show?comic_id=%s", comicId);
			ApiRequest request = new ApiRequest(activity,
					new ComicShowCallback(this));
			request.setTag("ComicPlay");
			request.request(url, 112);			
		} else {
			resolveNeighborChapters();
		}
	}

	final void exitPlayer() {
		// finished is set first so queued handler commands are dropped. Progress is saved only for
		// online play after content was shown. The activity then finishes and opens the detail
		// page when a comic id is known.
		finished = true;
		if (!isLocal && !firstLoad) {
			saveReadingProgress();
		}
		this.finish();
		if (comicId != null) {

			ComicDetailActivity.launch(this, comicId, comicName);
		}
	}

	public TranslateAnimation createSlideAnimation(final View view,
			float startX, float endX, float startY, float endY) {
		// Returns an unstarted 300 ms translation; the caller attaches and starts it.
		TranslateAnimation anim = new TranslateAnimation(startX, endX, startY,
				endY);
		anim.setDuration(300);

		return anim;
	}

	/**
	 * 
	 * @category 处理本地消息队列的消息
	 * 
	 */
	@Override
	public void handleMessage(Message msg) {
		// Runs the commands posted by loaders, callbacks and this class. Chapter data arrives in
		// msg.obj, and error details arrive in arg1, arg2 and obj.
		switch (msg.what) {

		case msgLoadChapter:
			if (!finished) {
				chapterInfo = (CarttonImageItem) msg.obj;
				// A null chapter still goes on to showContentDelayed, so the loading screen is
				// replaced even though no adapter was installed.
				if (chapterInfo != null) {
					pageAdapter = new CarttonAdapter(
							CarttonDataSource.create(comicId, comicName,
									chapterTitle, chapterId, chapterInfo));
					pageAdapter.setLoadListener(imageLoadListener);
					cartoonScrollView.setListData(pageAdapter);
					// With tucao on, the pages start hidden.
					cartoonScrollView
							.setChildrenVisible(tucaoEnabled ? false : true);
				}
				showContentDelayed();
			}
			break;
		case msgLoadLocal:
			if (!finished) {
				LocalComicSource source = LocalComicSource.create(localRootPath,
						localCompressName);
				pageAdapter = new CarttonAdapter(source);
				pageAdapter.setLoadListener(imageLoadListener);
				cartoonScrollView.setListData(pageAdapter);
				// init reads pageAdapter, so it must run after the adapter is set. It fills the
				// page indicator.
				init();
				showContentDelayed();
			}
			break;
		case msgLastPage:
			if (!finished) {
				DialogUtils.showConfirm(activity, "提示", "已经是最后一页了，是否结束阅读？", "结束",
						"取消", new ExitDialogListener(this));
			}
			break;
		case msgError:
			if (!finished) {

				String message = null;
				// arg1 picks the text: 1 gives the network error, 2 the chapter load error. Any
				// other value uses a String in obj, or the generic data error when that is empty.
				// arg2 of 2 shows an alert with ErrorDialogListener; anything else shows a toast.
				if (msg.arg1 == 1) {
					message = getResources().getString(R.string.error_net);
				} else if (msg.arg1 == 2) {
					message = getResources().getString(
							R.string.error_load_chapter);
				} else {
					message = (msg.obj instanceof String) ? (String) msg.obj
							: null;
					if (TextUtils.isEmpty(message)) {
						message = getResources().getString(R.string.error_data);
					}
				}

				if (msg.arg2 == 2) {
					DialogUtils.showAlert(activity, "提示", message,
							new ErrorDialogListener(this));
				} else {
					ToastHelper.getInstance(this).show(message, false);
				}
			}
			// Both pull animations are re-enabled even after finished is set, unless the strip is
			// already gone.
			if (cartoonScrollView != null) {
				cartoonScrollView.setTopAnimationEnabled(true);
				cartoonScrollView.setBottomAnimationEnabled(true);
			}
			break;
		case msgShowContent:
			if (!finished) {
				showContent();
			}
			break;
		// 跳转到指定的chapter
		case msgScrollToChapterPage:
			// currentPage is public, so this check keeps a negative value from reaching
			// scrollToImage.
			if (!finished && currentPage >= 0) {
				cartoonScrollView.scrollToImage(rootPath, currentPage);
			}

			break;
		case msgShowLastPage:
			if (!finished) {
				// Prepends the previous chapter. The centre image's screen position is captured
				// first, then the data goes to addCarttonData with PrevChapterListener. Nothing
				// happens before the first adapter exists.
				prevChapterInfo = (CarttonImageItem) msg.obj;
				if (prevChapterInfo != null && pageAdapter != null) {
					CarttonDataSource source = CarttonDataSource.create(comicId,
							comicName, chapterTitle, prevChapterInfo.chapterId,
							prevChapterInfo);

					currentImageView = cartoonScrollView.findCenterImage();
					if (currentImageView != null) {
						currentImageView.getLocationOnScreen(locationOnScreen);
					}
					cartoonScrollView
							.addCarttonData(source, new PrevChapterListener(
									this));
				}
			}
			break;
		case msgScrollToPage:
			if (!finished) {
				// Same capture for the next chapter, but the data goes through removeCarttonData
				// with NextChapterListener.
				nextChapterInfo = (CarttonImageItem) msg.obj;
				if (nextChapterInfo != null && pageAdapter != null) {
					CarttonDataSource source = CarttonDataSource.create(comicId,
							comicName, chapterTitle, nextChapterInfo.chapterId,
							nextChapterInfo);

					currentImageView = cartoonScrollView.findCenterImage();
					if (currentImageView != null) {
						currentImageView.getLocationOnScreen(locationOnScreen);
					}
					cartoonScrollView.removeCarttonData(source,
							new NextChapterListener(this));
				}
			}
			break;
		}
	}

	/**
	 * 将按下的触摸点交给对应的漫画图片处理
	 * @param event
	 */
	public void handleTouch(MotionEvent event) {
		// Only a press is dispatched. The first image whose scaled screen box holds the point gets
		// the touch, with coordinates as fractions of that box. Example: an image at (0,200) sized
		// 400x600 at scale 1.5 gives a 600x900 box, and a press at (300,650) gives (0.5, 0.5).
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();

			for (int i = 0; i < imageViews.size(); i++) {
				CarttonImageView imageView = (CarttonImageView) imageViews
						.get(i);
				TouchTarget target = new TouchTarget();
				target.item = imageView.getItem();
				target.page = imageView.getPage();
				target.source = imageView.getSource();
				target.view = imageView;

				int[] location = new int[2];
				imageView.getLocationOnScreen(location);
				int w = imageView.getWidth();
				int h = imageView.getHeight();
				// The box size follows the strip's current zoom factor.
				float iw = w * cartoonScrollView.scale;
				float ih = h * cartoonScrollView.scale;

				float minX = location[0];
				float maxX = location[0] + iw;
				float minY = location[1];
				float maxY = location[1] + ih;

				if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
					touchHelper.touch(target, (x - minX) * 1f / iw, (y - minY)
							* 1f / ih);
					return;
				}
			}

			// Runs only when no box holds the point. A press above the first image maps just below
			// its top edge. A press below an image maps just above that image's bottom edge. The
			// first image in list order that matches wins.
			for (int i = 0; i < imageViews.size(); i++) {
				CarttonImageView imageView = (CarttonImageView) imageViews
						.get(i);
				TouchTarget target = new TouchTarget();
				target.item = imageView.getItem();
				target.page = imageView.getPage();
				target.source = imageView.getSource();
				target.view = imageView;

				imageView.getPage();
				int[] location = new int[2];
				imageView.getLocationOnScreen(location);
				int w = imageView.getWidth();
				int h = imageView.getHeight();
				float iw = w * cartoonScrollView.scale;
				float ih = h * cartoonScrollView.scale;

				float minX = location[0];
				float maxX = location[0] + iw;
				float minY = location[1];
				float maxY = location[1] + ih;

				// 触摸内容，上方空白
				if (i == 0 && y < minY) {
					touchHelper.touch(target, (x - minX) * 1f / iw, 1f / ih);
					return;
				}
				// 触摸内容，下方空白
				else if (y > maxY) {
					touchHelper.touch(target, (x - minX) * 1f / iw, (ih - 1f) / ih);
					return;
				}
			}
		}
	}

	@Override
	public void onTucaoSelected(PageRecord info, TouchTarget target) {
		// Selects the chosen tucao record on the touched image's comment view. Does nothing when
		// the target has no view or the view has no comment view.
		CarttonImageView imageView = target.view;
		if (imageView == null) {
			return;
		}
		TucaoView selectionView = imageView.getCommentView();
		if (selectionView != null) {
			selectionView.select(info.id);
		}

	}

	@Override
	public void onTopRefresh(PullToRefreshLayout arg0) {
		// A top pull asks for the previous chapter.
		loadPreviousChapter();
	}

	public void loadChapter(ChapterInfo info, int mode) {
		// Returns silently when there is no root path. Mode 2 loads as history starting at
		// currentPage; any other mode sends no history flag and a start page of -1. The callback
		// receives the mode back.
		if (info == null || info.rootPath == null) {
			return;
		}
		boolean history = false;
		int startPage = -1;
		if (mode == 2) {
			history = true;
			startPage = currentPage;
		}
		new ChapterLoader().load(activity, info,
				history, startPage, new ChapterLoadCallback(this, mode));
	}

	public void openComments(boolean menu) {
		// Opens comments for a result with code 1001, passing along whether the call came from the
		// menu.
		CommentListActivity.launchForResult(this, comicId, comicName,
				chapterId, comicType, sourceTag, description, menu, 1001);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout arg0) {
		// A bottom pull asks for the next chapter.
		loadNextChapter();
	}

	public void openShare(boolean fromMenu) {
		// Opens the share dialog for the current chapter.
		new ShareTask(NewComicPlayActivity.this, comicId, comicName, chapterId,
				description, comicType, sourceTag, "comic").show();
	}

	public void init() {
		// Mode 3 uses the page count of currentChapter when neighbours were resolved, otherwise
		// chapterInfo's count. Mode 2 uses the adapter's count. Other modes clear the text.
		// Example: title Ch1, page 4 and 20 pages give "Ch1 4/20".
		String title = "";

		if (pageAdapter.getMode() == 3) {
			int pages = currentChapter != null ? currentChapter.pageCount
					: chapterInfo.pageCount;
			title = chapterTitle + " " + currentPage + "/" + pages;
		} else if (pageAdapter.getMode() == 2) {
			title = chapterTitle + " " + currentPage + "/"
					+ pageAdapter.getCount();
		}
		pageIndicator.setText(title);
	}

	public void updateVersionCode() {
		// Brings the tucao controls back to initTucaoBar's state: the bar when online, and the
		// button only when tucao is also on.
		tucaoBar.setVisibility(isOnline ? View.VISIBLE : View.GONE);
		tucaoButton.setVisibility(isOnline && tucaoEnabled ? View.VISIBLE
				: View.GONE);
	}

	public void uploadReadHistory() {
		// Hides both tucao controls.
		tucaoBar.setVisibility(View.GONE);
		tucaoButton.setVisibility(View.GONE);
	}

	public void enterFullscreen() {
		// Hides the tucao controls, locks scrolling and shows the bottom bar. The back key leaves
		// this state through exitFullscreen.
		fullscreen = true;
		uploadReadHistory();
		cartoonScrollView.setScrollLocked(fullscreen);
		bottomBar.setVisibility(View.VISIBLE);
	}

	public void exitFullscreen() {
		// Undoes enterFullscreen: restores the tucao controls, unlocks scrolling and hides the
		// bottom bar.
		fullscreen = false;
		updateVersionCode();
		cartoonScrollView.setScrollLocked(fullscreen);
		bottomBar.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 from any launched screen opens the guide.
		if (resultCode == 100) {
			GuideActivity.start(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * @category 加载菜单栏信息
	 * 
	 */

	public void initGuide() {
		// Builds the side menu, and opens the guide once if showGuide is set, clearing the flag.
		menuOpen = false;
		sideMenu = new SideMenu(this);
		if (showGuide) {
			GuideActivity.start(this);
			showGuide = false;
		}
	}

	public void loadSettings() {
		// Reads the guide flag and the orientation from the settings file. The guide flag is then
		// forced off, so initGuide does not open the guide by itself.
		prefs = getSharedPreferences("preferences_setting",
				Context.MODE_PRIVATE);
		showGuide = prefs.getBoolean("showGuide", true);
		showGuide = false;
		landscape = prefs.getBoolean("screen_orientation_is_landscape", false);
	}

	public void saveSettings() {
		// Writes both flags back synchronously with commit; onPause calls this on every pause.
		prefs = getSharedPreferences("preferences_setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("showGuide", showGuide);
		editor.putBoolean("screen_orientation_is_landscape", landscape);
		editor.commit();
	}

	/**
	 * 
	 * @category 根据当前章节确定上一章和下一章
	 * 
	 */
	public void resolveNeighborChapters() {
		// Finds chapterId in chapters, takes that entry's title and makes it currentChapter, then
		// derives next from index+1 and previous from index-1, with em tags removed from the
		// titles. Example: five chapters and a match at index 0 give a next chapter at index 1 and
		// null previous fields. Without a match, index stays -1 and both sides are cleared.
		Log.d("img", chapterId + "," + chapterTitle);
		if (chapters == null || chapters.size() <= 0) {
			return;
		}
		int index = -1;
		for (int i = 0; i < chapters.size(); i++) {
			ChapterItem chapter = (ChapterItem) chapters.get(i);
			if (chapter.id != null && chapter.id.equals(chapterId)) {
				index = i;
				chapterTitle = chapter.title;
				currentChapter = chapter;
				break;
			}
		}

		if (index >= 0 && index < chapters.size() - 1) {
			ChapterItem item = (ChapterItem) chapters.get(index + 1);
			nextChapterId = item.id;
			nextChapterTitle = item.title;
			nextChapterTitle = HtmlUtils.removeTag(nextChapterTitle,
					"<em", "</em>");
			nextChapterUrl = String.format("http://api.comic.example/client/comic/play?chapter_id=%s", nextChapterId);
		} else {
			nextChapterId = null;
			nextChapterTitle = null;
			nextChapterUrl = null;
			prevChapterInfo = null;
		}

		if (index > 0 && index <= chapters.size() - 1) {
			ChapterItem item = (ChapterItem) chapters.get(index - 1);
			prevChapterId = item.id;
			prevChapterTitle = item.title;
			prevChapterTitle = HtmlUtils.removeTag(
					prevChapterTitle, "<em", "</em>");
			previousChapterUrl = String.format("http://api.comic.example/client/comic/play?chapter_id=%s",
					prevChapterId);
		} else {
			prevChapterId = null;
			prevChapterTitle = null;
			previousChapterUrl = null;
			nextChapterInfo = null;
		}
	}

	/**
	 * 
	 * @category 收集带吐槽的图片，初始化触摸处理
	 * 
	 */
	public void initTouchHelper() {
		// Acts only for online play with tucao on and at least one image. Each image whose comment
		// view has tucao becomes a target, and a new TouchHelper replaces any earlier one;
		// otherwise touchHelper is left unchanged.
		if (isOnline && tucaoEnabled) {
			if (imageViews != null && imageViews.size() > 0) {
				ArrayList targets = new ArrayList();
				for (int i = 0; i < imageViews.size(); i++) {
					CarttonImageView imageView = (CarttonImageView) imageViews
							.get(i);
					if (imageView != null && imageView.getCommentView() != null
							&& imageView.getCommentView().hasTucao()) {
						TouchTarget target = new TouchTarget();
						target.item = imageView.getItem();
						target.page = imageView.getPage();
						target.source = imageView.getSource();
						target.view = imageView;
						targets.add(target);
					}
				}

				this.touchHelper = new TouchHelper(this, this);
				this.touchHelper.setTargets(targets);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. Settings supply landscape, the extras fill the ids, and initViews
		// must create cartoonScrollView before initPlayer uses it.
		super.onCreate(savedInstanceState);
		activity = this;
		loadSettings();
		readIntentExtras(getIntent());
		initViews();
		initPlayer();
	}

	/**
	 * 
	 * @category 播放的退出动作
	 * 
	 */
	@Override
	protected void onDestroy() {
		// Marks finished so late messages are dropped. The strip is recycled only if it was shown,
		// and the adapter's listener is detached so image loads no longer call into this activity.
		super.onDestroy();
		finished = true;
		ToastHelper.INSTANCE.cancel();
		if (!firstLoad && cartoonScrollView != null) {
			cartoonScrollView.recycleAllViews();
			cartoonScrollView = null;
		}
		if (pageAdapter != null) {
			pageAdapter.setLoadListener((ImageLoadingListener) null);
			pageAdapter = null;
		}
		this.readPages.clear();

		AppConfig.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves fullscreen first, then closes the menu, and otherwise exits the player. In
		// each case the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fullscreen == true) {
				exitFullscreen();
				return true;
			} else if (menuOpen == true) {
				sideMenu.setOpen(false);
				return true;
			} else {
				exitPlayer();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the base call runs; the new intent's extras are not read.
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// Ends the read-time analytics event, saves settings, and unregisters the receiver that
		// onResume registered.
		super.onPause();
		MobclickAgent.onEventEnd(this, "Play_ReadTime");
		saveSettings();
		unregisterReceiver(batteryReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the read-time analytics event and registers a fresh battery receiver, which
		// onPause removes.
		MobclickAgent.onEventBegin(this, "Play_ReadTime");

		batteryReceiver = new BatteryChangeReceiver(this);
		IntentFilter i = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, i);
	}

	/**
	 * 
	 * @category 保存当前的阅读进度
	 * 
	 */
	public void saveReadingProgress() {
		// Skips local play and any state where the strip, adapter, activity or chapter id is
		// missing.
		if (isLocal || cartoonScrollView == null || pageAdapter == null
				|| activity == null || chapterId == null) {
			return;
		}
		String userId = null;
		CurrentUser user = LoginStore.getCurrentUser(activity);
		if (user != null) {
			userId = user.getUserId();
		}
		// 处理指针偏移
		int currentPage = cartoonScrollView.findCenterChild()[0];
		// Example: a centre child at index 5 is saved as page 4.
		currentPage = currentPage - 1;

		// The bookmark is written locally whatever the network type.
		HistoryDbHelper db = new HistoryDbHelper(this, "systembookmark.db",
				"systembookmark");
		db.saveBookmark(userId, comicId, chapterId, chapterTitle,
				String.valueOf(currentPage));
		db.close();

		// Example: 20 pages and 20 distinct pages in readPages give isFull 1. A total of 0 pages
		// never counts as full.
		int totalPages = chapterInfo.pageCount;
		int readPages = this.readPages.size();
		int isFull = 0;
		if (totalPages > 0 && readPages >= totalPages) {
			isFull = 1;
		}
		// 网络类型为1时上传阅读记录，否则保存到本地数据库中
		if (NetworkUtils.getNetworkType(activity) == 1) {
			// The report is a one-element array holding the chapter id as a number, pages read,
			// the current page and the full flag. It is sent as read_json with request code 119.
			String readJson = null;
			try {
				JSONArray readArray = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("chapter_id", Integer.parseInt(chapterId));
				obj.put("read_num", readPages);
				obj.put("current_page", currentPage);
				obj.put("is_full", isFull);
				readArray.add(obj);
				readJson = readArray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiRequest request = new ApiRequest(activity,
					new ReadReportHandler(this));
			request.setRequestCode(119);
			String url = "http://api.comic.example/client/tongji/read_chapter";
			request.setUrl(url);
			request.addParam("read_json", readJson);
			request.send(false);
		} else {
			// Otherwise the same values are stored as strings in the offline history table.
			HistoryDbHelper offlineDb = new HistoryDbHelper(this,
					"offlinehistory.db", "offlinehistory");
			offlineDb.saveReadRecord(userId, comicId, chapterId,
					String.valueOf(readPages), currentPage + "",
					isFull + "");
			offlineDb.close();
		}
	}

	@Override
	public void onDisabledTouchUp() {
	}

	@Override
	public void toggleMenu() {
		// Asks the side menu for the opposite of menuOpen; this method does not change the field
		// itself.
		sideMenu.setOpen(!this.menuOpen);
	}

	public void openVoteTickets() {
		// Opens the vote screen for this comic, passing only comicId.
		Intent intent = new Intent();
		intent.setClass(this, VoteTicketsActivity.class);
		intent.putExtra("comicId", comicId);
		startActivity(intent);
	}

}
