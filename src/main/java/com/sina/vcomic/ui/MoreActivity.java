/*
 * Runs the "more" tab: login and user-info area, logout entry, and menu items for downloads,
 * settings, version check, feedback, rating and about. onCreate calls onLoadData to bind views,
 * onFirstResume to set up menu items and the logged-out look, onRefresh to add click and
 * UserInfoManager listeners, then init for the update badge. Each onResume checks the stored user.
 * A logged-in user goes through showLoggedInState, which asks UserInfoManager to refresh, and the
 * onDataLoaded callback then fills the user section or a relogin prompt. The parent activity
 * receives key events and is cast to MainActivityGroup for badge and bottom-bar calls.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.account.ActivityResultListener;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.umeng.fb.FeedbackAgent;
import com.torsavel.prefs.SharedPrefs;
import com.torsavel.vcomic.net.HttpResponse;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.model.BookUpdateNotifier;
import com.torsavel.vcomic.e.UserInfo;
import com.torsavel.vcomic.download.DownloadManager;
import com.torsavel.vcomic.utils.AppUpdate;
import com.torsavel.vcomic.utils.BookUpdateUtils;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.utils.UserInfoListener;
import com.torsavel.vcomic.utils.UserInfoManager;

public class MoreActivity extends BaseActivity implements
		View.OnClickListener, CommentCallback, UserInfoListener {
	// 是否已登录
	private boolean loggedIn = false;
	/**
	 * Created only by init when the book_update pref is set. onResume hides its badge once that
	 * pref is cleared.
	 */
	private BookUpdateNotifier updateNotifier;

	protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_rect_head)
			.showImageForEmptyUri(R.drawable.default_rect_head)
			.showImageOnFail(R.drawable.default_rect_head).cacheInMemory()
			.cacheOnDisc().build();
	
    boolean autoRefresh = true;
    
    private ScrollView scrollView;
    private View avatarContainer;
    private ImageView avatarView;
    private ViewGroup loginSection;
    private Button loginButton;
    private TextView loginPromptText;
    private ViewGroup loggedInSection;
    private TextView userNameView;
    private ImageView vipIconView;
    private Button pointButton;
    private TextView userSectionView;
    private View downloadManageItem;
    private View checkVersionItem;
    private View feedbackItem;
    private View rateItem;
    private View aboutItem;
    private TextView loginHintView;
    private View downloadDivider;
    private View appSettingsDivider;
    private View checkVersionDivider;
    private View rateDivider;
    private View appSettingsItem;
    private View menuTopDivider;
    private View feedbackDivider;
    private ProgressBar loadingProgress;
    private TextView updateBadgeView;
    
	/**
	 * updateBadgeView is the settings item's text, assigned in bindMenuItem, so this must run
	 * after onFirstResume, as onCreate does.
	 */
	private void init() {
		boolean updateCount = SharedPrefs.getBoolean(this, "book_update");
		if(updateCount) {
			updateNotifier = BookUpdateUtils.showUpdateBadge(this, updateBadgeView);
		}
	}
	
	/**
	 * Resets to the logged-out look. Cancelling the avatar task first stops a late image load from
	 * replacing the default head.
	 */
	private void updateVersionCode() {
		imageLoader.cancelDisplayTask(avatarView);
		loginSection.setVisibility(View.VISIBLE);
		loginButton.setText(getString(R.string.login_right_now));
		loginPromptText.setText(getString(R.string.tip_login));
		
		loggedInSection.setVisibility(View.GONE);
		avatarView.setImageResource(R.drawable.default_rect_head);
		loadingProgress.setVisibility(View.GONE);

		loginHintView.setVisibility(View.GONE);
	}

    /**
     * A missing or logged-out user still triggers a refresh, but loggedIn stays as it is.
     */
    private void uploadReadHistory() {
    	CurrentUser user = LoginStore.getCurrentUser(this);
		if(user != null && user.isLoggedIn()) {
			showLoggedInState();
		} else {
			UserInfoManager.getInstance().refresh();
		}
    }
    
	/**
	 * Only the first change to logged in shows the progress bar and resets the avatar. Later calls
	 * only show the logout hint and refresh.
	 */
	private void showLoggedInState() {
		if (!loggedIn) {
			loggedIn = true;
			loadingProgress.setVisibility(View.VISIBLE);
			avatarView.setImageResource(R.drawable.default_rect_head);
			imageLoader.cancelDisplayTask(avatarView);
		}
		loginHintView.setVisibility(View.VISIBLE);
		UserInfoManager.getInstance().refresh();
	}
	
	/**
	 * Looks up cached info for the stored uid. False means nothing is cached, and onDataLoaded
	 * then shows the relogin text instead.
	 */
	private boolean bindUserInfo() {
		UserInfo user = UserInfoManager.getInstance()
				.getUserInfo(LoginStore.getUid(this));
		if (user != null) {
			userNameView.setText(user.nickName);
			userSectionView.setText("节操：" + user.credit);
			imageLoader.displayImage(user.avatarUrl, avatarView, imageOptions);
			// Written as "1".equals(...) so a null vipFlag hides the icon instead of throwing.
			if("1".equals(user.vipFlag)) {
				vipIconView.setVisibility(View.VISIBLE);
			} else {
				vipIconView.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}
	
    
	/**
	 * 处理登录按钮：无网络时提示，已登录时按标记隐藏按钮并刷新用户信息，否则发起登录
	 * @param tag
	 */
	private void handleLoginAction(String tag) {
		// With no network the user only sees a toast; neither branch below runs.
		if (NetworkUtils.getNetworkType(this) == HttpResponse.NONE) {
			ToastHelper.getInstance(this)
					.show(R.string.dialog_netNotAvaiable, false);
			return;
		} 


		if (loggedIn) {
			// Only a button tagged "need_tip" is hidden, with its score text cleared. Any other
			// tag does nothing while logged in.
			if("need_tip".equals(tag)) {
				loginButton.setVisibility(View.GONE);
				userSectionView.setText("");
				UserInfoManager.getInstance().refresh();
			}
		} else {
			// Created once and reused for later login requests; request code 2 goes with each
			// request.
			if (activityResultListener == null) {
				activityResultListener = new ActivityResultListener(this);
			}
			activityResultListener.requestUser(this,
					2, null, null, this);

		}
		
	}
	
	final void logout() {
    	// Order matters: application state, then the bookshelf, then local user data and UI, then
    	// stored login, cookies and downloads.
    	EventTracker.INSTANCE.onEvent(getActivity(), "User_Logout");
    	((MainActivityGroup) this.getParent()).hideBottomBar();

        VcomicApplication application = (VcomicApplication) this
                .getApplication();
        application.setLoggedIn(false);
        // Reads LoginStore.getUid, so LoginStore.clear must stay after this call or the old uid
        // would be lost.
        application.switchAccount(this,
        		LoginStore.getUid(this), null, -1, true);
        Activity activity = application.getBookShelfActivity();
        if (activity != null) {
            ((BookShelfGroup) activity.getParent()).removeExtraTabContent();
            ((BookShelfGroup) activity.getParent()).showMyShelf();
        }
        
        loggedIn = false;
        UserInfoManager.getInstance().clear();
        updateVersionCode();
        
        LoginStore.clear(this);

        // The sync manager instance is created before CookieManager is used, as older Android
        // cookie APIs require.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        
        DownloadManager.getInstance(this, null).clear();
    }
    
    private void refreshParentGroup() {
		((MainActivityGroup) this.getParent()).refreshUpdateBadge();
	}
    
	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onUserInfo(CurrentUser bundle) {
		showLoggedInState();
	}
	
	CreditChangeReceiver creditChangeReceiver;
	@Override
	public void onDataLoaded(boolean fromCache, boolean notify) {
		// The progress bar is hidden whatever the outcome. With loggedIn false nothing else
		// changes, so the logged-out look stays.
		loadingProgress.setVisibility(View.GONE);
		if (loggedIn) {
			if (bindUserInfo()) {
				loggedInSection.setVisibility(View.VISIBLE);
				loginSection.setVisibility(View.GONE);
			} else {
				loginButton.setText(getString(R.string.relogin_right_now));
				loginPromptText.setText(getString(R.string.tip_relogin));
			}
		}
	}
	
	@Override
	protected void onFirstResume() {
		updateVersionCode();
		bindMenuItem(downloadManageItem, "下载管理");
		bindMenuItem(appSettingsItem, "软件设置");
		bindMenuItem(checkVersionItem, "检查新版本");
		bindMenuItem(feedbackItem, "反馈建议");
		bindMenuItem(rateItem, "给我评分");
		bindMenuItem(aboutItem, "关于");
	}
	
	/**
	 * Every menu item becomes clickable and has its drawables cleared. Only the check-version item
	 * hides its divider, and only the settings item's text becomes the badge target.
	 */
	private void bindMenuItem(View itemView, String text) {
		itemView.setOnClickListener(this);
		TextView textView = (TextView) itemView.findViewById(R.id.item_text);
		View divider = itemView.findViewById(R.id.h_divider);
		textView.setText(text);
		if(itemView == checkVersionItem) {
			divider.setVisibility(View.INVISIBLE);
		}
		textView.setCompoundDrawables(null, null, null, null);
		if(itemView == appSettingsItem) {
			updateBadgeView = textView;
		}
	}

	@Override
	protected void applyBackground() {
	}

	@Override
	protected void onLoadData() {
		// Every view field is null until this runs, so it must follow setContentView and come
		// before onFirstResume or onRefresh use the fields.
		avatarView = (ImageView) findViewById(R.id.avatar);

		loginSection = (ViewGroup) findViewById(R.id.selection_login);
		loginButton = (Button)loginSection.findViewById(R.id.user_login_btn);
		loginPromptText = (TextView) loginSection.findViewById(R.id.user_login_tip);
		loggedInSection = (ViewGroup) findViewById(R.id.selection_userinfo);
		userNameView = (TextView)loggedInSection.findViewById(R.id.rank_name_tv);
		vipIconView = (ImageView) loggedInSection.findViewById(R.id.rank_name_vip_iv);
		pointButton = (Button)loggedInSection.findViewById(R.id.get_point_btn);
		userSectionView = (TextView) loggedInSection.findViewById(R.id.rank_score_tv);

		scrollView = (ScrollView) findViewById(R.id.more_scroll);
		avatarContainer = findViewById(R.id.avatar_container);
		downloadManageItem = findViewById(R.id.download_manage_container);
		checkVersionItem = findViewById(R.id.check_version_container);
		appSettingsItem = findViewById(R.id.app_settings_container);
		feedbackItem = findViewById(R.id.feedback_container);
		rateItem = findViewById(R.id.rate_container);
		aboutItem = findViewById(R.id.about_container);
		loginHintView = (TextView) findViewById(R.id.vote_app);
		downloadDivider = findViewById(R.id.download_manage_divider);
		appSettingsDivider = findViewById(R.id.app_settings_divider);
		checkVersionDivider = findViewById(R.id.check_version_divider);
		rateDivider = findViewById(R.id.rate_divider);
		menuTopDivider = findViewById(R.id.menu_top_divider);
		feedbackDivider = findViewById(R.id.feedback_divider);
		loadingProgress = (ProgressBar) findViewById(R.id.user_pb);
	}

	@Override
	protected void onRefresh() {
		loginButton.setOnClickListener(this);
		pointButton.setOnClickListener(this);
		loginHintView.setOnClickListener(this);
		// Paired with removeListener in onDestroy so the manager doesn't keep calling a destroyed
		// activity.
		UserInfoManager.getInstance().addListener((UserInfoListener) this);
	}

	@Override
	public void onClick(View v) {
		// One shared intent; only the branches that start a local activity fill in its class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.user_login_btn:
			handleLoginAction((String) v.getTag());
			break;
		case R.id.get_point_btn:
			EventTracker.INSTANCE.onEvent(getActivity(), "GetPoint");
			NetworkUtils.fetchPoint(LoginStore.getUid(this));
			break;
		case R.id.download_manage_container:
			intent.setClass(this, DLManagerActivity.class);
			// An existing download-manager instance is brought forward instead of a new one being
			// stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.app_settings_container:
			intent.setClass(this, AppSetActivity.class);
			startActivity(intent);
			break;
		case R.id.check_version_container:
			EventTracker.INSTANCE.onEvent(getActivity(), "Check_AppVersion");
			AppUpdate.getInstance().checkUpdateWithOptions(
					this, false, false);
			break;
		case R.id.feedback_container:
			EventTracker.INSTANCE.onEvent(getActivity(), "Open_UMFeedBack");
			new FeedbackAgent(this).startFeedbackActivity();
			break;
		case R.id.rate_container:
			// Opens this package's page in any store app. With no handler, startActivity throws
			// ActivityNotFoundException and a toast explains it.
			try {
				Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
				gotoMarket.setData(Uri.parse("market://details?id="
						+ this.getPackageName()));
				startActivity(gotoMarket);
			} catch (ActivityNotFoundException e) {
				ToastHelper.getInstance(this).show("手机上没有安装应用市场，无法评分", true);
			}
			break;
		case R.id.about_container:
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.vote_app:
			// The vote_app view shown while logged in asks for confirmation; the dialog's listener
			// gets this activity to act on.
			DialogUtils.showConfirm(this, 
					"提示",
					"确认注销登录 ?",
					"确定",
					"取消",
					new LogoutConfirmListener(this));
			break;
		}
		
	}

	@Override
	public void showErrorToast(String loginWay) {

	}
	
	/**
	 * Moves the view up 10 px over 400 ms; a second translation starting at 400 ms moves it 10 px
	 * back down. fillAfter keeps the final offset, and the listener is attached after the start.
	 */
	private void animateHint(final View hintView) {
    	hintView.setVisibility(View.VISIBLE);
    	AnimationSet anSet = new AnimationSet(true);
    	TranslateAnimation trSet1 = new TranslateAnimation(0, 0, 0, -10);
    	trSet1.setDuration(400);
    	anSet.addAnimation(trSet1);
    	TranslateAnimation trSet2 = new TranslateAnimation(0, 0, 0, 10);
    	trSet2.setDuration(400);
    	trSet2.setStartOffset(400);
    	anSet.addAnimation(trSet2);
    	anSet.setInterpolator(new LinearInterpolator());
    	anSet.setFillAfter(true);
    	hintView.startAnimation(anSet);
    	anSet.setAnimationListener(new HintAnimationListener(this, hintView));
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, so the root's layout params come from setContentView.
		rootView = layoutInflater.inflate(R.layout.layout_main_tab_more, (ViewGroup) null);
		setContentView(rootView);
		onLoadData();
		onFirstResume();
		onRefresh();
		init();
	}
	
	@Override
	protected void onDestroy() {
		// The same receiver instance created in onResume is unregistered here. Nulling it keeps a
		// second destroy pass from unregistering it again.
		UserInfoManager.getInstance().removeListener((UserInfoListener) this);
		if(creditChangeReceiver != null) {
			unregisterReceiver(creditChangeReceiver);
			creditChangeReceiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Every key, back included, goes to the parent group, which decides what happens.
    	return this.getParent().onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		uploadReadHistory();
		// Hides a badge that is still shown once the book_update pref has been cleared elsewhere,
		// and resets shown so this runs only once.
		if(!SharedPrefs.getBoolean(this, "book_update")
				&& (updateNotifier != null && updateNotifier.shown)) {
			updateNotifier.shown = false;
			updateNotifier.badge.hide();
		}
		// The parent group updates its own badge each time this tab comes back.
		refreshParentGroup();
		if(loggedIn) { // 已登录时每次显示都刷新用户信息
			UserInfoManager.getInstance().refresh();
		}
		// A single receiver instance is kept across resumes and registered once; onDestroy
		// unregisters that same instance.
		if(creditChangeReceiver == null) {
			creditChangeReceiver = new CreditChangeReceiver();
			IntentFilter intentFilter = new IntentFilter("com.sina.vcomic.action.CREDIA_CHANGE");
			registerReceiver(creditChangeReceiver, intentFilter);
		}
	}
	
}
