/*
 * Runs the detail screen for one comic. It takes the comic id from the launching intent and loads
 * the detail through ComicApi. When the first load succeeds it fills the header, builds a two-page
 * pager of chapters and comments, and sets up the sticky header that fades in the toolbar as the
 * user scrolls. The loaded detail is held in comicDetail, which stays null until a load succeeds;
 * bus events update its history, ticket count and download state. Favorite, vote and comment
 * actions call the APIs, and the payment callbacks are passed on to the chapters page.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.ActionEvent;
import com.sina.vcomic.event.CommentEvent;
import com.sina.vcomic.event.DownloadEvent;
import com.sina.vcomic.event.RefreshEvent2;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.TimeUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.base.CommonFragmentPagerAdapter;
import com.sina.vcomic.bean.a.FavoriteListParserExt;
import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.control.ActivityResultHelper;
import com.sina.vcomic.db.HistoryBean;
import com.sina.vcomic.ui.callback.AbstractResultListener;
import com.sina.vcomic.ui.callback.EmptyResultListener;
import com.sina.vcomic.ui.dialog.ShareDialog;
import com.sina.vcomic.ui.dialog.comment.CommentSendDialog;
import com.sina.vcomic.ui.fragment.DetailChaptersFragment;
import com.sina.vcomic.ui.fragment.DetailCommentsFragment;
import com.sina.vcomic.ui.helper.ComicInteractionHelper;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.view.EmptyLayoutView;
import com.sina.vcomic.view.StickyNavLayout;
import com.sina.vcomic.view.dialog.SoapVoteDialog;
import com.sina.vcomic.widget.pay.PaymentFlow;
import com.sina.vcomic.widget.xtablayout.XTabLayout;

import sources.image.ImageLoader;
import sources.retrofit2.api.ComicApi;
import sources.retrofit2.api.FavApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Implements PaymentFlow.PaymentListener only to pass each payment callback on to the chapters
 * fragment at pager position 0.
 */
public class ComicDetailActivity extends BaseActivity implements PaymentFlow.PaymentListener {

	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.iv_download)
	ImageView ivDownload;
	@BindView(R.id.iv_share)
	ImageView ivShare;
	@BindView(R.id.tvTitle)
	TextView mTextTitle;

	@BindView(R.id.mToolbar)
	Toolbar mToolbar;
	@BindView(R.id.pageChaptersBottom)
	LinearLayout pageChaptersBottom;
	@BindView(R.id.pageCommentsBottom)
	LinearLayout pageCommentsBottom;
	@BindView(R.id.editText)
	EditText editText;

	@BindView(R.id.mStickyNavLayout)
	StickyNavLayout mStickyNavLayout;
	@BindView(R.id.mTabLayout)
	XTabLayout mTabLayout;

	@BindView(R.id.mEmptyLayout)
	EmptyLayoutView mEmptyLayout;
	@BindView(R.id.mViewpager)
	ViewPager mViewpager;

	@BindView(R.id.top_view)
	FrameLayout topView;
	@BindView(R.id.ivCover)
	ImageView ivCover;
	@BindView(R.id.imgBlur)
	ImageView imgBlur; //背景图

	@BindView(R.id.tvComicName)
	TextView tvComicName;
	@BindView(R.id.tvComicAuthor)
	TextView tvComicAuthor;
	@BindView(R.id.tvComicType)
	TextView tvComicType;
	@BindView(R.id.tvUsers)
	TextView tvUsers;
	@BindView(R.id.tvSoap)
	TextView tvSoap;
	@BindView(R.id.tvFav)
	TextView tvFav;
	@BindView(R.id.btnRead)
	Button btnRead;

	private CommentSendDialog commentSendDialog;

	private ShareDialog shareDialog;

	/**
	 * Read from the "COMIC_ID" extra; it is null when the intent lacks that extra, and
	 * loadComicDetail then closes the screen.
	 */
	private String comicId;
	/**
	 * Null until loadComicDetail succeeds; the pager fragments, share, read and favorite actions
	 * all read from it.
	 */
	public ComicDetailBean comicDetail;

	private CommonFragmentPagerAdapter pagerAdapter;

	private ComicApi comicApi = new ComicApi(this);
	private FavApi favoriteApi = new FavApi(this);

	/**
	 * The only entry point shown; it puts the id under the same "COMIC_ID" key that onCreate reads
	 * back.
	 */
	public static void start(Context packageContext, String comicId) {
		Intent intent = new Intent(packageContext, ComicDetailActivity.class);
		intent.putExtra("COMIC_ID", comicId);
		packageContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is assigned before super.onCreate runs, so anything the base class triggers
		// during creation already sees it.
		Intent intent = getIntent();
		if (intent != null) {
			comicId = intent.getStringExtra("COMIC_ID");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comic_detail;
	}

	@Override
	protected void initData() {
		// Alpha 140 of 255 makes these three labels white at about 55% opacity over the blurred
		// cover.
		tvComicType.setTextColor(Color.argb(140, 255, 255, 255));
		tvSoap.setTextColor(Color.argb(140, 255, 255, 255));
		tvUsers.setTextColor(Color.argb(140, 255, 255, 255));
		initToolbar();
		// initial is true here, so a failed first load closes the screen and a successful one
		// builds the header, pager and sticky nav.
		loadComicDetail(true);
		subscribeEvents();
	}

	private void subscribeEvents() {
		// Registered through addDisposable; each branch null-checks its target because an event
		// can arrive before the detail has loaded.
		addDisposable(VcomicApplication.instance.getRxBus().subscribe(t -> {
			// A HistoryBean on the bus means a chapter was read, so the stored history is replaced
			// and the button switches to the continue-reading label.
			if (t instanceof HistoryBean) {
				if (comicDetail != null) {
					comicDetail.mComic.mHistoryBean = (HistoryBean) t;
				}
				if (btnRead != null) {
					btnRead.setText(getResources().getString(R.string.read_more));
				}
			} else if (t instanceof RefreshEvent2) {
				// The event count is added to the ticket total; for example, a count of 3 on a
				// total of 10 shows 13.
				updateCreditTicket(((RefreshEvent2) t).getCount());
			} else if (t instanceof DownloadEvent) {
				if (comicDetail != null) {
					comicDetail.checkDownload();
				}
			}
		}));
	}

	/**
	 * Prepares the toolbar's transparent starting state and shows the loading view until
	 * loadComicDetail completes.
	 */
	private void initToolbar() {
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// mutate() gives this toolbar its own copy of the drawable, so alpha changes do not affect
		// other views that share it; alpha 0 makes it fully transparent while the header is on
		// screen.
		mToolbar.getBackground().mutate().setAlpha(0);
		ivBack.setOnClickListener(v -> finish());
		setViewsGone(mTextTitle);
		setViewsGone(findViewById(R.id.titleViewLine));
		mEmptyLayout.initBackButton();
		mEmptyLayout.showLoading();
		// The field is not focusable, so a tap reaches the onClick handler and opens the comment
		// dialog instead of the soft keyboard.
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
	}

	/**
	 * 章节与评论分页
	 */
	private void initViewPager() {
		String[] titles = getResources().getStringArray(R.array.personal_arrays);
		// Built only after comicDetail is set, because both pages are created from it; position 0
		// gets the whole detail and position 1 gets only its id and description.
		pagerAdapter = new CommonFragmentPagerAdapter(mViewpager, getSupportFragmentManager(), titles) {
			@Override
			public Fragment getItem(int position) {
				BaseFragment fragment = null;
				switch (position) {
					case 0:
						fragment = DetailChaptersFragment.newInstance(comicDetail);
						break;
					case 1:
						fragment = DetailCommentsFragment.newInstance(comicDetail.mComic.comic_id,
								comicDetail.mComic.description);
						break;
				}
				return fragment;
			}
		};
		mViewpager.setAdapter(pagerAdapter);
		mTabLayout.setupWithViewPager(mViewpager);
		// Page 0 is shown first, so its bottom bar starts visible and the comment bar starts
		// hidden.
		setViewsVisible(pageChaptersBottom);
		setViewsGone(pageCommentsBottom);

		mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Each page shows its own bottom bar and scrolls its list back to the top; a page
				// whose fragment or list is not created yet is skipped.
				if (position == 0) {
					setViewsVisible(pageChaptersBottom);
					setViewsGone(pageCommentsBottom);
					Fragment fragment = pagerAdapter.getFragment(0);
					DetailChaptersFragment commentFragment = (DetailChaptersFragment) fragment;
					if (commentFragment != null && commentFragment.mRecyclerView != null) {
						if (commentFragment.mRecyclerView != null) {
							commentFragment.mRecyclerView.scrollToPosition(0);
						}
					}
				} else if (position == 1) {
					setViewsGone(pageChaptersBottom);
					setViewsVisible(pageCommentsBottom);
					Fragment fragment = pagerAdapter.getFragment(1);
					DetailCommentsFragment commentFragment = (DetailCommentsFragment) fragment;
					if (commentFragment != null && commentFragment.mXRecyclerView != null) {
						if (commentFragment.mXRecyclerView != null) {
							commentFragment.mXRecyclerView.scrollToPosition(0);
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initStickyNav() {
		// Sticking is offset by the toolbar height, so the tab bar stops just below the toolbar.
		mStickyNavLayout.setStickOffset((int) getResources().getDimension(R.dimen.toolbar_height));
		mStickyNavLayout.setOnStickStateChangeListener(new StickyNavLayout.OnStickStateChangeListener() {
			@Override
			public void onStickStateChange(boolean stuck) {

			}

			@Override
			public void onScrollProgress(float scrollProgress) {
				// y is the vertical centre of the name label inside the header, and the expression
				// for s simplifies to totalPixel / y. With a 600 px header and y = 300, s is 2, so
				// a progress of 0.4 becomes 0.8 (alpha 204) and 0.6 becomes 1.2, which is clamped
				// to 1.
				float y = tvComicName.getTop() + tvComicName.getHeight() / 2;
				float totalPixel = topView.getMeasuredHeight();
				float s = totalPixel / (totalPixel - (totalPixel-y));
				scrollProgress *= s;
				scrollProgress = scrollProgress > 1 ? 1 : scrollProgress;
				updateHeaderState(scrollProgress);
				mToolbar.getBackground().mutate().setAlpha((int) (255 * scrollProgress));
			}
		});
	}

	/**
	 * 更新头部状态
	 */
	private void updateHeaderState(float scrollProgress) {
		// Only a fully scaled progress of 1 counts as collapsed: the icons switch to their
		// selected state and the toolbar title and line appear. Any lower value restores the
		// expanded look.
		if (scrollProgress >= 1) {
			ivBack.setSelected(true);
			ivDownload.setSelected(true);
			ivShare.setSelected(true);
			setViewsVisible(mTextTitle);
			setViewsVisible(findViewById(R.id.titleViewLine));
		} else {
			ivBack.setSelected(false);
			ivDownload.setSelected(false);
			ivShare.setSelected(false);
			setViewsGone(mTextTitle);
			setViewsGone(findViewById(R.id.titleViewLine));
		}
	}

	/**
	 * 漫画详情
	 */
	private void loadComicDetail(final boolean initial) {
		// Without an id, no request is made and the screen shows the not-found toast and closes.
		if (comicId == null) {
			onLoadFailed(null);
			return;
		}

		comicApi.loadComic(comicId, new ResultObserver<ComicDetailBean>(this) {

			@Override
			protected void onSuccess(ComicDetailBean result, BaseResponse response) {
				handleDetail(result, response);
			}

			@Override
			protected void onError(ApiException e) {
				// Only the first load closes the screen on a network error; a later reload that
				// fails leaves the current content as it is.
				if (initial) {
					onLoadFailed(e);
				}
			}

			protected void handleDetail(ComicDetailBean result, BaseResponse response) {

				// A non-null body with a failed response status is treated the same as a missing
				// comic.
				if (result != null && response.isSuccess()) {
					comicDetail = result;
					mEmptyLayout.hide();
					// Views are bound and the pager is built only once; a later reload only
					// replaces comicDetail and hides the empty layout.
					if (initial) {
						bindComicInfo();
						initViewPager();
						initStickyNav();
					}
				} else {
					onLoadFailed(null);
				}
			}

		});
	}

	/**
	 * 加载失败
	 */
	private void onLoadFailed(ApiException error) {
		// The server message is shown when there is one; otherwise the fixed not-found text is
		// used. Either way the activity finishes.
		if (error != null) {
			ToastUtil.showShortToast(this, error.getMessage());
		} else {
			ToastUtil.showShortToast(this, "作品不存在或已经下架");
		}

		finish();
	}

	/**
	 * 绑定漫画信息
	 */
	private void bindComicInfo() {
		// With a missing or empty cover, neither image is loaded, so both views keep what the
		// layout gives them.
		if (comicDetail.mComic.cover != null && comicDetail.mComic.cover.length() > 0) {
			// The same cover URL feeds the blurred background at radius 50 and the sharp cover
			// image.
			Glide.with(this).load(comicDetail.mComic.cover)
					.bitmapTransform(new BlurTransformation(this, 50))
					.placeholder(R.mipmap.bg_default_comic_v)
					.into(imgBlur);
			ImageLoader.loadImage(this, comicDetail.mComic.cover, R.mipmap.bg_default_comic_v, ivCover);
		}
		mTextTitle.setText(comicDetail.mComic.comic_name);
		mTextTitle.setText(comicDetail.mComic.comic_name);
		tvComicName.setText(comicDetail.mComic.comic_name);
		if (comicDetail.mComic.sina_nickname != null && comicDetail.mComic.sina_nickname.length() > 0) {
			tvComicAuthor.setText("作者：" + comicDetail.mComic.sina_nickname);
		} else {
			setViewsGone(tvComicAuthor);
		}
		// A null category string hides the type label instead of showing an empty one.
		if (comicDetail.mCateString() != null) {
			tvComicType.setText(comicDetail.mCateString());
		} else {
			setViewsGone(tvComicType);
		}
		tvUsers.setText("阅读：" + TimeUtils.formatCount(comicDetail.mComic.click_num));
		//节操券
		updateCreditTicket(0);
		//历史记录
		if (comicDetail.mComic.mHistoryBean != null && comicDetail.mComic.mHistoryBean.chapter_id != null) {
			btnRead.setText(getResources().getString(R.string.read_more));
		}
		//收藏状态
		if (comicDetail.mComic.isFavComic) {
			tvFav.setSelected(true);
			tvFav.setText("已收藏");
		} else {
			tvFav.setSelected(false);
			tvFav.setText("收藏");
		}
	}

	private void updateCreditTicket(int num) {
		if (tvSoap != null && comicDetail != null && comicDetail.mComic != null) {
			// Only positive amounts are added; zero or a negative number just redisplays the
			// stored total.
			if (num > 0) {
				comicDetail.mComic.credit_ticket_num += num;
			}
			tvSoap.setText("节操券：" + TimeUtils.formatCount(comicDetail.mComic.credit_ticket_num));
		}
	}

	@OnClick({R.id.iv_share, R.id.iv_download})
	public void toolBarClick(View view) {
		if (view.getId() == R.id.iv_share) {
			//分享
			if (comicDetail != null) {
				// The shared chapter is the last-read one, else the first chapter, else null when
				// there is no history and the chapter list is empty.
				String chapterId = null;
				if (comicDetail.mComic.mHistoryBean != null) {
					chapterId = comicDetail.mComic.mHistoryBean.chapter_id;
				} else if (!comicDetail.mChapterArray.isEmpty()) {
					chapterId = comicDetail.mChapterArray.get(0).chapter_id;
				}
				ShareInfo shareInfo = ShareInfo.newComicInstance(comicDetail.mComic, chapterId);
				// The dialog is created once and reused; on later taps only its share info is
				// replaced.
				if (shareDialog == null) {
					shareDialog = ShareDialog.newInstance(shareInfo);
				} else {
					shareDialog.setShareInfo(shareInfo);
				}
				shareDialog.show(getFragmentManager(), ShareDialog.class.getSimpleName());
			} else {
				ToastUtil.showShortToast(this, "暂无要分享的内容");
			}
		} else if (view.getId() == R.id.iv_download) {
			//下载
			DownloadActivity.start(this, comicId, comicDetail);
		}
	}

	@OnClick({R.id.btnRead, R.id.editText, R.id.soap_rank, R.id.soap_vote, R.id.tvFav})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnRead:
				if (comicDetail != null) {
					// With the detail loaded but no chapters, reading is refused with a toast;
					// with the detail not loaded yet, the reader is started from the id alone.
					if (!comicDetail.mChapterArray.isEmpty()) {
						ChapterBean chapterBean = comicDetail.getHistoryChapter();
						DetailChaptersFragment fragment = (DetailChaptersFragment) pagerAdapter.getFragment(0);
						// A chapter from history is opened through the chapters fragment while its
						// view exists; otherwise the reader starts by comic id.
						if (chapterBean != null && fragment != null && !fragment.isViewDestroyed()) {
							fragment.openChapter(chapterBean);
						} else {
							ComicReaderActivity.startById(this, comicId);
						}
					} else {
						ToastUtil.showShortResToast(this, R.string.empty_normal);
					}
				} else {
					ComicReaderActivity.startById(this, comicId);
				}
				break;
			case R.id.editText:
				// One dialog instance is reused, and its type and submitter are set again each
				// time it opens.
				if (commentSendDialog == null) {
					commentSendDialog = new CommentSendDialog();
				}
				commentSendDialog.show(getFragmentManager(), CommentSendDialog.class.getSimpleName());
				commentSendDialog.setCommentType(1);
				commentSendDialog.setSubmitter((type, targetIds, anonymous, forward) -> {
					// Only type 1 sends a comment for this comic; the submitter ignores other
					// types.
					if (type == 1) {
						ComicInteractionHelper.sendComment(comicApi, targetIds, comicId, anonymous, forward,
								new EmptyResultListener() {
									@Override
									public void onSuccess() {
										// 通知评论已更新
										VcomicApplication.instance.getRxBus().post(new CommentEvent()
												.setEventType(4));

										ToastUtil.showShortToast(ComicDetailActivity.this, "评论成功");

										// The dialog is dismissed and cleared after both success
										// and failure, so it opens empty next time.
										if (commentSendDialog != null) {
											commentSendDialog.dismiss();
											commentSendDialog.clear();
										}
									}

									@Override
									public void onError(String msg) {
										ToastUtil.showShortToast(ComicDetailActivity.this, "评论失败");

										if (commentSendDialog != null) {
											commentSendDialog.dismiss();
											commentSendDialog.clear();
										}
									}
								});
					}
				});
				break;
			case R.id.soap_rank:
				// Uses comicDetail without a null check, so it relies on the detail having loaded
				// before this view can be tapped.
				SoapRankActivity.start(this, comicDetail.mComic.comic_id);
				break;
			case R.id.soap_vote:
				// A logged-out user gets the login dialog, and the vote dialog opens only after
				// login succeeds.
				if (NetworkUtils.isLogin()) {
					SoapVoteDialog soapVoteDialog = SoapVoteDialog.newInstance(comicDetail.mComic.comic_id);
					soapVoteDialog.show(getFragmentManager(), "SoapVoteDialog");
				} else {
					LoginDialogHelper.showLoginDialog(this, null, null, new AbstractResultListener() {
						@Override
						public void onSuccess() {
							SoapVoteDialog soapVoteDialog = SoapVoteDialog.newInstance(comicDetail.mComic.comic_id);
							soapVoteDialog.show(getFragmentManager(), "SoapVoteDialog");
						}
					});
				}
				break;
			case R.id.tvFav:
				//收藏
				if (NetworkUtils.isLogin()) {
					toggleFavorite();
				} else {
					// After a successful login toggleFavorite runs, so the tap still takes effect.
					LoginDialogHelper.showLoginDialog(this, getTagName(), null, new AbstractResultListener() {
						@Override
						public void onSuccess() {
							toggleFavorite();
						}
					});
				}
				break;
		}
	}

	/**
	 * 收藏
	 */
	private void toggleFavorite() {
		// The selected state of tvFav stands for the current favorite state: selected removes the
		// favorite, unselected adds it.
		if (tvFav.isSelected()) {
			favoriteApi.removeFav(new ResultObserver<FavoriteListParserExt>(this) {
				@Override
				protected void onSuccess(FavoriteListParserExt result, BaseResponse response) {
					handleResult(result, response);
				}

				@Override
				protected void onError(ApiException e) {
					// API errors are routed through the same code switch as successes, so an error
					// code of 1 to 4 still updates the button.
					onFavoriteResult(e.code, e.msg);
				}

				protected void handleResult(FavoriteListParserExt result, BaseResponse response) {
					onFavoriteResult(response.code, response.message);
				}
			}, comicDetail.mComic.comic_id);
		} else {
			favoriteApi.addFav(new ResultObserver<FavoriteListParserExt>(this) {
				@Override
				protected void onSuccess(FavoriteListParserExt result, BaseResponse response) {
					handleResult(result, response);
				}

				@Override
				protected void onError(ApiException e) {
					onFavoriteResult(e.code, e.msg);
				}

				protected void handleResult(FavoriteListParserExt result, BaseResponse response) {
					onFavoriteResult(response.code, response.message);
				}
			}, comicDetail.mComic.comic_id);
		}
	}

	/**
	 * Codes 1 and 2 also post ActionEvent type 7 on the bus; codes 3 and 4 only set the button.
	 * Any other code leaves it unchanged.
	 */
	private void onFavoriteResult(int code, String msg) {
		switch (code) {
			case 1://收藏成功
				tvFav.setSelected(true);
				tvFav.setText("已收藏");
				VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(7));
				break;
			case 2://取消收藏成功
				tvFav.setSelected(false);
				tvFav.setText("收藏");
				VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(7));
				break;
			case 3://取消收藏
				tvFav.setSelected(false);
				tvFav.setText("收藏");
				break;
			case 4://已收藏
				tvFav.setSelected(true);
				tvFav.setText("已收藏");
				break;
		}
		// The message is shown for every code, including ones the switch does not handle.
		ToastUtil.showShortToast(mContext, msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 101 is handled here, and only once the pager exists and the chapters
		// view is alive.
		if (requestCode == 101 && pagerAdapter != null) {
			DetailChaptersFragment fragment = (DetailChaptersFragment) pagerAdapter.getFragment(0);
			if (fragment != null && !fragment.isViewDestroyed()) {
				ActivityResultHelper.handleActivityResult(requestCode, resultCode, data, fragment);
			}
		}
	}

	@Override
	public void onPaySubmitted(String listId, int type, String domain) {
		// Each payment callback is forwarded to the chapters fragment only while its view is
		// alive; otherwise it is dropped.
		DetailChaptersFragment fragment = (DetailChaptersFragment) pagerAdapter.getFragment(0);
		if (fragment != null && !fragment.isViewDestroyed()) {
			fragment.onPaySubmitted(listId, type, domain);
		}
	}

	@Override
	public void onPayError(String msg) {
		DetailChaptersFragment fragment = (DetailChaptersFragment) pagerAdapter.getFragment(0);
		if (fragment != null && !fragment.isViewDestroyed()) {
			fragment.onPayError(msg);
		}
	}

	@Override
	public void onPayCancelled() {
		DetailChaptersFragment fragment = (DetailChaptersFragment) pagerAdapter.getFragment(0);
		if (fragment != null && !fragment.isViewDestroyed()) {
			fragment.onPayCancelled();
		}
	}

}
