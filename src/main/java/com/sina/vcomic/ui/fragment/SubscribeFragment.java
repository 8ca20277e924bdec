/*
 * Lists the authors the user subscribes to, under a header image, and sends subscribe and cancel
 * requests. onCreateView inflates the view, records the logged-in user id, adds the hidden header
 * and starts loading when autoLoad is true. The load, subscribe and cancel paths each build an
 * ApiRequest with its own request code and the list view. loadData re-syncs the login state and
 * can start a refresh, and the static helpers forward to private methods for callers outside the
 * class. loginUserId and the adapter state are shared: syncLoginUser compares the stored id with
 * the current user to decide whether the list must be redrawn or cleared.
 */
package com.sina.vcomic.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.vcomic.R;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.account.ActivityResultListener;
import com.sina.vcomic.pageinfo.AuthorInfo;
import com.sina.vcomic.ui.BaseActivity;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.account.CurrentUser;
import com.torsavel.vcomic.net.HttpResponse;
import com.torsavel.vcomic.net.TaskManager;
import com.torsavel.vcomic.app.AppConfig2;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

public class SubscribeFragment extends BaseFragment {

	XListView listView;
	SubscribeAdapter adapter;
	private ViewGroup headerView;
	private ImageView headerImage;

	private View rootView;

	/**
	 * When true, loading starts in onCreateView, and loadData then never triggers a refresh.
	 */
	boolean autoLoad = true;
	boolean headerShown = false;
	/**
	 * Set by loadSubscriptions; while true, loadData does not request a refresh.
	 */
	boolean isLoadingMore = false;
	String loginUserId = null;

	Dialog progressDialog = null;

	/**
	 * Used for inflation, requests, analytics and the progress dialog, so the constructor must
	 * receive a usable context.
	 */
	Context context = null;

	public SubscribeFragment(Context context) {
		this.context = context;
	}

	/**
	 * Built at field initialization with this fragment, so one listener instance serves every
	 * load.
	 */
	OnLoadListener loadListener = new SubscribeLoadListener(this);

	protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_artistdetail_banner_default)
			.showImageForEmptyUri(R.drawable.ic_artistdetail_banner_default)
			.showImageOnFail(R.drawable.ic_artistdetail_banner_default).cacheInMemory().cacheOnDisc().build();

	/**
	 * A width of -1 matches the parent, and the height is set to the screen width, so the header
	 * is square.
	 */
	private void showHeaderImage(int resId) {
		int width = -1;
		int height = AppConfig2.screenWidth;
		headerImage.setVisibility(View.VISIBLE);
		android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
				width, height);
		headerImage.setImageResource(resId);
		// AbsListView.LayoutParams are used because the header lives inside the list.
		headerView.setLayoutParams(params);
	}

	public void refresh() {
		
	}

	public void onDownloadStart() {
	}

	/**
	 * 订阅画师
	 * 
	 * @param info
	 */
	private void subscribeAuthor(AuthorInfo info) {
		// The event is logged before the progress dialog opens; dismissProgressDialog closes the
		// dialog later.
		EventTracker.INSTANCE.onEvent(context, "figure_subscribe_comfirm");
		showProgressDialog();
		String tmpUrl = "http://api.comics.example/client/picture/subscribe?author_id=%s";
		String requestUrl = String.format(tmpUrl, info.authorId);
		ApiRequest request = new ApiRequest(context, listView);
		request.setRequestCode(61);
		request.setLoadType(1001);
		request.setUrl(requestUrl);
		// The author info travels with the request as its data.
		request.setData(info);
		request.send(true);
	}

	/**
	 * 取消画师
	 * 
	 * @param info
	 */
	private void cancelSubscribe(AuthorInfo info) {
		// Mirrors subscribeAuthor, with a different event, URL and request code.
		EventTracker.INSTANCE.onEvent(context, "figure_detail_cancel");
		showProgressDialog();
		String tmpUrl = "http://api.comics.example/client/picture/cancel_subscribe?author_id=%s";
		String requestUrl = String.format(tmpUrl, info.authorId);
		ApiRequest request = new ApiRequest(context, listView);
		request.setRequestCode(63);
		request.setLoadType(1001);
		request.setUrl(requestUrl);
		request.setData(info);
		request.send(true);
	}

	/**
	 * Static helpers that let code outside this class reach the private methods.
	 */
	static void access$1700(SubscribeFragment fragment, int resId) {
		fragment.showHeaderImage(resId);
	}

	static void access$1800(SubscribeFragment fragment, AuthorInfo info) {
		fragment.cancelSubscribe(info);
	}

	static void access$1900(SubscribeFragment fragment, boolean isFirst) {
		fragment.loadSubscriptions(isFirst);
	}

	static void access$2100(SubscribeFragment fragment, AuthorInfo info) {
		fragment.subscribeAuthor(info);
	}

	/**
	 * Marks a load in progress, which stops loadData from starting another refresh.
	 */
	private void loadSubscriptions(boolean isFirst) {
		isLoadingMore = true;
		// Both branches send the same list request and differ only in load type: 1002 on the first
		// load and 1001 otherwise.
		if (isFirst) {
			ApiRequest request = new ApiRequest(context, listView);
			request.setRequestCode(60);
			request.setLoadType(1002);
			request.setUrl("http://api.comics.example/client/picture/subscribe_author_list");
			request.send(false);
		} else {
			ApiRequest request = new ApiRequest(context, listView);
			request.setRequestCode(60);
			request.setLoadType(1001);
			request.setUrl("http://api.comics.example/client/picture/subscribe_author_list");
			request.send(false);
		}
	}

	private void showProgressDialog() {
		// Overwrites the field, so only the most recent dialog can be dismissed.
		progressDialog = DialogUtils.showProgress(
				null, context, "正在发起请求...");
		
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes a second dismiss call do nothing.
			progressDialog = null;
		}
	}

	private void addHeader() {
		// Inflated without a parent, so its layout params come later from showHeaderImage or
		// removeHeader.
		headerView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.subscribe_header_layout, null);
		headerImage = (ImageView) (headerView
				.findViewById(R.id.subscribe_header_image));
		headerImage.setVisibility(View.GONE);
		// The header starts hidden, but it is attached to the list from the start.
		listView.addHeaderView(headerView);
	}

	final void removeHeader() {
		// Acts only when headerShown is true; it detaches the header and also collapses it to zero
		// height.
		if (headerShown) {
			listView.removeHeaderView(headerView);
			headerImage.setVisibility(View.GONE);
			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
					-1, 0);
			headerView.setLayoutParams(params);
			headerShown = false;
		}
	}

	final void checkLogin() {
		// The host activity must be a BaseActivity, or this cast throws.
		BaseActivity context = (BaseActivity) getActivity();
		// With no network, it shows the server error toast and does not ask for login.
		if (NetworkUtils.getNetworkType(this.context) == HttpResponse.NONE) {
			ToastHelper
					.getInstance(context).show(R.string.tips_servererr, false);
		} else {
			// The result listener is created lazily and stored on the activity, so later calls
			// reuse it.
			if (context.activityResultListener == null) {
				context.activityResultListener = new ActivityResultListener(context);
			}
			context.activityResultListener.requestUser(context, 2, null, null,
					new LoginResultCallback(this));
		}
	}

	/**
	 * 用户状态改变
	 */
	final void syncLoginUser() {
		// A missing user leaves userId null, which counts as logged out below.
		CurrentUser user = LoginStore.getCurrentUser(context);
		String userId = null;
		if (user != null) {
			userId = user.getUserId();
		}
		// Nothing changes while there is no adapter, and loginUserId is not updated either.
		// Logging in redraws the list; logging out clears the adapter state and redraws; switching
		// users only records the new id.
		if (adapter != null) {
			if (TextUtils.isEmpty(loginUserId)) {
				if (!TextUtils.isEmpty(userId)) {
					loginUserId = userId;
					adapter.notifyDataSetChanged();
				}
			} else {
				if (TextUtils.isEmpty(userId)) {
					loginUserId = null;
					adapter.clearState();
					adapter.notifyDataSetChanged();
				} else if (!loginUserId.equals(userId)) {
					loginUserId = userId;
				}
			}
		}
	}

	@Override
	public void loadData() {
		// 当用户登录状态改变时，更改按钮状态
		syncLoginUser();
		// With autoLoad at its default true, this only re-syncs the login state.
		if (!autoLoad) {
			if (!isLoadingMore) {
				if (listView != null) {
					listView.requestRefresh(loadListener, true);
				}
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("jdoe", "订购-4-：onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("jdoe", "订购-2-：onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("jdoe", "订购-1-：onResume");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// The passed inflater and parent are ignored; the layout is inflated from the stored
		// context with no parent.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.fragment_favorite_tab_tmp, null);
		listView = (XListView) findView(rootView, R.id.listView1);
		// Seeds loginUserId so a later syncLoginUser can detect a login change.
		CurrentUser user = LoginStore.getCurrentUser(context);
		if (user != null) {
			loginUserId = user.getUserId();
		}
		// 增加界面的头标题图片
		addHeader();
		if (autoLoad) {
			listView.startLoad(loadListener);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
