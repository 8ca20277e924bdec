/*
 * Shows a comic's chapter list in selectable mode and batch-queues the selected chapters for
 * download. The detail comes from the launching intent or is fetched by loadDetail, and the
 * adapter reports every selection change to refreshSelectionState. The download button runs a
 * chain of checks in onClick: non-empty selection, storage permission, then the Wi-Fi-only
 * setting, before startDownload. startDownload either asks for login and reloads the detail with
 * loadBuy set, which clicks the button again, or shows the batch pay dialog for paid chapters, or
 * adds the comic to the bookshelf and calls enqueueDownload. When payment is submitted,
 * onPaySubmitted updates the detail and also enqueues. enqueueDownload adds the chapters on an io
 * thread, then starts the comic and resets the selection on the main thread.
 */
package com.sina.vcomic.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.ActionEvent;
import com.sina.vcomic.event.DownloadEvent;
import com.sina.vcomic.event.LogoutEvent;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.a.FavoriteListParserExt;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.control.ActivityResultHelper;
import com.sina.vcomic.ui.adapter.ComicChapterAdapter;
import com.sina.vcomic.ui.callback.AbstractResultListener;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.ui.helper.PayDialogHelper;
import com.sina.vcomic.view.EmptyLayoutView;
import com.sina.vcomic.widget.download.DownloadManager;
import com.sina.vcomic.widget.pay.PaymentFlow;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.api.FavApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * 批量下载/管理详情章节列表页面
 */
public class DownloadActivity extends BaseActivity implements PaymentFlow.PaymentListener,
		EasyPermissions.PermissionCallbacks{

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.toolbarTitle)
	TextView mTextTitle;

	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;

	@BindView(R.id.page_chapters)
	View mBottomView;

	@BindView(R.id.emptyLayout)
	EmptyLayoutView mEmptyLayoutView;

	@BindView(R.id.selecte_all)
	TextView selecteAllChapter;

	@BindView(R.id.exe_down)
	TextView exeDownload;

	/**
	 * Created in setupAdapter in mode 2; it holds both the chapter list and the current selection
	 * that every download step reads.
	 */
	private ComicChapterAdapter chapterAdapter;

	/**
	 * Null when the launcher passed no detail, until loadDetail succeeds; setupContent and the
	 * error handler both branch on it.
	 */
	private ComicDetailBean comicDetail;

	//请求>漫画详情的API
	private ComicApi detailRequest;
	//请求>书架的漫画API
	private FavApi bookshelfRequest = new FavApi(this);

	//进度<dialog>
	private ProgressDialog progressDialog;

	private String comicId;
	/**
	 * Tracks the select-all button's toggle, not whether every chapter is really selected: tapping
	 * single items never changes it. It is reset to false after a successful enqueue.
	 */
	private boolean allSelected = false;

	/**
	 * 打开漫画下载页面
	 */
	public static void start(Activity activity,String comicId,@Nullable ComicDetailBean comic) {
		// Extras are read back in onCreate under the same keys; comic may be null, in which case
		// the page fetches the detail by comicId.
		Intent intent = new Intent(activity, DownloadActivity.class);
		intent.putExtra("comicId", comicId);
		intent.putExtra("detailBean", comic);

		activity.startActivity(intent);
	}

	/**
	 * Subscription of the latest enqueueDownload call. onDestroy disposes it, and doOnDispose then
	 * dismisses that call's loading dialog.
	 */
	private Disposable disposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		comicDetail = (ComicDetailBean) getIntent().getSerializableExtra("detailBean");
		comicId = getIntent().getStringExtra("comicId");

		super.onCreate(savedInstanceState);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_download;
	}

	@Override
	protected void initData() {
		// The adapter must exist before setupContent, because loadDetail reads
		// chapterAdapter.getDataCount.
		setupAdapter();
		setupContent();
	}

	/**
	 * 初始化适配器
	 */
	private void setupAdapter() {
		// The detail passed here may be null; it is supplied later through setComicDetail once
		// loaded.
		chapterAdapter = new ComicChapterAdapter(mRecyclerView, comicDetail, 2);
		chapterAdapter.setOnSelectableOnItemClickListener(
				(parent, item, itemData, position) -> refreshSelectionState());

		mBottomView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置内容
	 */
	private void setupContent() {

		// With no detail from the intent: show loading, make retry fetch again, and start the
		// first fetch.
		if (comicDetail == null) {
			mEmptyLayoutView.showLoading();
			mEmptyLayoutView.setOnReTryListener(new EmptyLayoutView.RetryListener() {
				@Override
				public void onRetryClick() {//点击重试时发生的...
					loadDetail(false);
				}

				@Override
				public void onEmptyButtonClick(int status) {//点击按钮时发生的...
				}
			});
			loadDetail(false);
		} else {
			// A passed-in detail is shown directly, with no network request.
			setupToolbar(mToolbar, comicDetail.mComic.comic_name);
			mEmptyLayoutView.hide();
		}
	}

	/**
	 * 从网络加载详情
	 * @param loadBuy 是否在加载后直接执行下载
	 */
	private void loadDetail(boolean loadBuy) {
		//请求API、显示加载、(直接下载)显示提示、观察者
		if (detailRequest == null) detailRequest = new ComicApi(this);

		// The loading view appears only while the adapter is empty, so a reload made with chapters
		// shown keeps the list visible.
		if (chapterAdapter.getDataCount() == 0) mEmptyLayoutView.showLoading();

		// Only a reload made for downloading shows a modal progress dialog; it is created once,
		// reused, and not shown twice.
		if (loadBuy){
			if (progressDialog == null)
				progressDialog = DialogHelper.createProgressDialog(this,"加载中...");
			if (!progressDialog.isShowing()) progressDialog.show();
		}

		// Success goes to handleDetail and failure to onError; loadBuy is captured by both.
		detailRequest.loadComic(comicId, new ResultObserver<ComicDetailBean>(this) {

			@Override
			protected void onSuccess(ComicDetailBean bean, BaseResponse response) {
				handleDetail(bean, response);
			}

			@Override
			protected void onError(ApiException e) {
				//如果当前是进度展示,在显示错误状态时去掉进度
				if(progressDialog != null) progressDialog.dismiss();
				//如果当前界面没有任何数据，那么需要展示错误视图，并展示错误信息
				if(comicDetail == null) {
					// With nothing to show, the list is hidden and the message goes to the empty
					// layout, whose retry listener was set in setupContent.
					setViewsGone(mRecyclerView);
					mEmptyLayoutView.showError(e.msg);
				}else{
					// 如果已经显示了详情，此时是直接下载，则以toast形式显示错误信息
					if (loadBuy) ToastUtil.showShortToast(getApplicationContext(), e.msg);
				}
			}

			/**
			 * 成功获取详情时的回调
			 */
			protected void handleDetail(ComicDetailBean bean, BaseResponse response) {

				// Stores the fresh detail and refreshes list and title. When loadBuy is set, which
				// happens after login, clicking the download button reruns the whole onClick chain
				// against this new detail.
				if(progressDialog != null) progressDialog.dismiss();

				//更新详情，隐藏错误视图
				comicDetail = bean;
				mEmptyLayoutView.hide();
				setViewsVisible(mRecyclerView);
				chapterAdapter.setComicDetail(bean);

				setupToolbar(mToolbar, bean.mComic.comic_name);

				// 如果是直接下载，则继续执行下载操作
				if (loadBuy) exeDownload.performClick();

			}
		});
	}

	/**
	 * One handler for both buttons, switched on view id.
	 */
	@OnClick({R.id.selecte_all, R.id.exe_down})
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.selecte_all:
					Log.i("dana", "checkDownloadable: dianjile");
					//全选or全不选
					this.allSelected = !allSelected;
					// Each tap flips the toggle and applies it to every chapter: the first tap
					// selects all and the label becomes "取消全选", the second clears them.
					chapterAdapter.selectAll(allSelected);
					refreshSelectionState();
				break;
			// Nothing happens when no chapter is selected.
			case R.id.exe_down:
				//任务存在才下
				if (!chapterAdapter.getSelectedChapters().isEmpty()){
                    //判断权限
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Request code 1 is matched in onPermissionsGranted, which clicks this button
                    // again so the checks restart with permission granted.
                    if (!EasyPermissions.hasPermissions(this, perms)) {
                        EasyPermissions.requestPermissions(this, getResources().getString(R.string.download_need_permission),
                                1, perms);
                        return;
                    }
					// The confirm dialog appears only when the Wi-Fi-only setting is on, Wi-Fi is
					// off and some other connection is up. With no connection at all,
					// startDownload runs directly.
					if (NetworkUtils.isWifiOnlyDownload() && !NetworkUtil.isWifiConnected(VcomicApplication.instance) && NetworkUtil.isConnected(VcomicApplication.instance)) {//当前处于流量下载模式，并且开启了非wifi不下载
						DialogHelper.showDialog(this,getResources().getString(R.string.dialog_hint_title)
								,getResources().getString(R.string.download_no_wifi_is_download)
								, (dialog, which) -> {
									// Only the dialog's confirm callback starts the download;
									// dismissing the dialog does nothing.
									startDownload();
								});
					}else {//否则,直接下载
						startDownload();
					}
				}
				break;
		}
	}
	/**
	 * 刷新选择状态
	 */
	private void refreshSelectionState() {
		// Grey text when nothing is selected, primary colour otherwise. The label follows
		// allSelected, not the actual selection.
		if (chapterAdapter.getSelectedChapters().isEmpty())
			exeDownload.setTextColor(getResources().getColor(R.color.normal_font_tertiary));
		else
			exeDownload.setTextColor(getResources().getColor(R.color.normal_font_primary));
		if(allSelected){
			Log.i("dana", "checkDownloadable: 全选了");
			selecteAllChapter.setText("取消全选");
		}else {
			selecteAllChapter.setText("全选");
		}
	}

	/**
	 * 权限回调接口
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding to EasyPermissions is what makes it call onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		if (requestCode == 1) {
			// Re-clicking reruns the selection and Wi-Fi checks instead of calling startDownload
			// directly.
			exeDownload.performClick();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (requestCode == 1) {
			ToastUtil.showShortToast(this, "请开启存储权限");
		}
	}

	/**
	 * 开始批量下载流程
	 */
	private void startDownload() {
		// 如果没有登录则登录
		if(!NetworkUtils.isLogin()) {
			// After login, the detail is reloaded with loadBuy true, so the download is retried
			// with data fetched under the new login.
			LoginDialogHelper.showLoginDialog(DownloadActivity.this, null, null, new AbstractResultListener() {
				@Override
				public void onSuccess() {
					loadDetail(true);
				}
			});
		} else {
			// 如果选中了付费章节，则先购买付费章节
			if(chapterAdapter.hasSelectedPayChapters()) {
				// Paid chapters go to the batch pay dialog; when the payment flow reports back
				// through onPaySubmitted, the current selection is enqueued.
				List<ChapterBean> selectedPayChapters = chapterAdapter.getSelectedPayChapters();
				PayDialogHelper.showBatchPayDialog(DownloadActivity.this, comicDetail, selectedPayChapters);
			} else {
				// 添加至书架
				addToBookshelf();
				// 开始下载流程
				enqueueDownload();
			}
		}
	}

	/**
	 * 加入书架
	 */
	private void addToBookshelf() {
		// Only a comic not yet marked favourite is added. Result code 1 shows a toast and posts
		// ActionEvent type 7, and errors are ignored.
		if (!comicDetail.mComic.isFavComic)
			bookshelfRequest.addFav(new ResultObserver<FavoriteListParserExt>(DownloadActivity.this) {
				@Override
				protected void onSuccess(FavoriteListParserExt result, BaseResponse response) {
					handleAddResult(result, response);
				}

				protected void handleAddResult(FavoriteListParserExt resultBean, BaseResponse baseBean) {
					if (baseBean.code == 1){
						ToastUtil.showShortToast(mContext, "已放入书架！");
						VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(7));
					}
				}

				@Override
				protected void onError(ApiException e) {

				}

			}, comicDetail.mComic.comic_id);
	}

	/***
	 * 添加至下载队列
	 */
	private void enqueueDownload() {
		// The selection is read when this runs, so after payment it uses whatever is selected at
		// that moment.
		final List<ChapterBean> chapters = chapterAdapter.getSelectedChapters();

		if (chapters == null || chapters.isEmpty()) { return; }

		// A new dialog for each call. It is shown in onSubscribe and dismissed on complete, on
		// error, or on dispose.
		final ProgressDialog loadingDialog = DialogHelper.createProgressDialog(this, "正在添加至下载队列");

		// addComicChapters runs on an io thread. The comic id is emitted on success, and any
		// exception becomes onError on the main thread.
		Observable.<String>create(emitter -> {
			try {
				DownloadManager.getInstance().addComicChapters(comicDetail.mComic, chapters);
				emitter.onNext(comicDetail.mComic.comic_id);
				emitter.onComplete();
			} catch (Exception e) {
				emitter.onError(e);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnDispose(loadingDialog::dismiss).subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Each call overwrites the previous subscription, so onDestroy only disposes the
				// latest one.
				disposable = d;
				loadingDialog.show();
			}

			@Override
			public void onNext(String s) {
				onAddSuccess(s);
			}

			public void onAddSuccess(String comicId) {
				// Runs on the main thread. It starts the comic's download, posts DownloadEvent
				// status 2, recomputes download state so the list shows it, then clears the
				// selection and the select-all toggle.
				DownloadManager.getInstance().startComic(comicId);
				ToastUtil.showShortToast(mContext, "已添加至下载队列");
				//发出下载事件
				VcomicApplication.instance.getRxBus().post(new DownloadEvent().setStatus(2, comicId));
				// 重新计算下载状态，刷新列表
				comicDetail.checkDownload();
				chapterAdapter.notifyDataSetChanged();
				allSelected = false;
				chapterAdapter.selectAll(allSelected);
				refreshSelectionState();
			}

			@Override
			public void onError(Throwable e) {
				// Failures only toast; the selection is kept so the user can try again.
				ToastUtil.showShortToast(VcomicApplication.instance, "下载错误,请稍后再试");
				loadingDialog.dismiss();
			}

			@Override
			public void onComplete() {
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing a pending enqueue also dismisses its dialog through doOnDispose; the
		// detail-loading dialog is cancelled separately.
		if (disposable != null) {
			disposable.dispose();
			disposable = null;
		}
		if (progressDialog != null) progressDialog.cancel();
	}

	@Override
	public void onPaySubmitted(String tag, int payType, String id) {
		// Posts the payment outcome on the bus, marks the paid chapters in the detail, hands it
		// back to the adapter, then enqueues the selection.
		VcomicApplication.instance.getRxBus().post(new LogoutEvent(getTagName(), tag, payType, id));
		if (comicDetail != null) {
			comicDetail.pay(tag, payType, id);
			chapterAdapter.setComicDetail(comicDetail);
		}
		enqueueDownload();
	}

	@Override
	public void onPayError(String message) {
		// Payment errors and cancellations are only handed to ActivityResultHelper; no download is
		// queued.
		ActivityResultHelper.setMessageResult(this, message);
	}

	@Override
	public void onPayCancelled() {
		ActivityResultHelper.setCancelResult(this);
	}
}
