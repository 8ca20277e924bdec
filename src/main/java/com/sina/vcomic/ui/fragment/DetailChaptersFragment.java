/*
 * Shows a comic's chapter list and decides what happens when a chapter is opened, including the
 * login and payment steps. comicDetail comes from the arguments or saved state and is drawn
 * through ComicChapterAdapter. fetchDetail replaces it, and applyPayment updates it in place.
 * pendingChapter remembers the chapter a user tried to open while login or payment runs; after a
 * refresh or a purchase it is looked up in the new list and retried, and failure or cancel
 * callbacks clear it. RxBus events from other screens sync reading history, purchases and reloads,
 * and a download listener marks chapters as downloaded.
 */
package com.sina.vcomic.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.event.LogoutEvent;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.base.ItemClickListener;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.db.HistoryBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.ui.activity.ComicReaderActivity;
import com.sina.vcomic.ui.adapter.ComicChapterAdapter;
import com.sina.vcomic.ui.callback.AbstractResultListener;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.ui.helper.PayDialogHelper;
import com.sina.vcomic.widget.download.DownloadManager;
import com.sina.vcomic.widget.listener.ChapterActionListener;
import com.sina.vcomic.widget.pay.PaymentFlow;

import io.reactivex.functions.Consumer;

import java.util.List;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

public class DetailChaptersFragment extends BaseFragment implements PaymentFlow.PaymentListener {

    /**
     * Assigned by DetailChaptersFragment_ViewBinding and set back to null when the binding is
     * cleared.
     */
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    public RecyclerView mRecyclerView;
    private ComicDetailBean comicDetail;
    private ComicChapterAdapter chapterAdapter;
    private ChapterActionListener chapterDownloadListener;
    private ComicApi detailApi;
    private ProgressDialog progressDialog;
    /**
     * The chapter the user asked for while a login or payment was in progress; it is reopened once
     * fresh data shows it can be read.
     */
    private ChapterBean pendingChapter;

    /**
     * Puts the detail under "COMIC_DETAIL_BEAN", the same key onSaveInstanceState and onCreateView
     * use for saved state.
     */
    public static DetailChaptersFragment newInstance(@NonNull ComicDetailBean detailBean) {
        DetailChaptersFragment comicDetailFragment = new DetailChaptersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("COMIC_DETAIL_BEAN", detailBean);
        comicDetailFragment.setArguments(bundle);
        return comicDetailFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comic_detail_chapters_item;
    }

    @Override
    protected void initData() {
        // A detail that onCreateView restored from the instance state is kept over the argument.
        if (comicDetail == null) {
            comicDetail = (ComicDetailBean) getArguments().getSerializable("COMIC_DETAIL_BEAN");
        }
        detailApi = new ComicApi(this);
        subscribeEvents();
        // setupAdapter renders comicDetail at once through updateChapters, so the detail must be
        // resolved before this call.
        setupAdapter();
        registerDownloadListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The saved copy is preferred because fetchDetail or applyPayment may have replaced or
        // changed the detail since the arguments were set.
        if (savedInstanceState != null) {
            ComicDetailBean savedState = (ComicDetailBean) savedInstanceState.getSerializable("COMIC_DETAIL_BEAN");
            if (savedState != null) {
                comicDetail = savedState;
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the current detail keeps purchase and download flags across recreation instead of
        // falling back to the original argument.
        outState.putSerializable("COMIC_DETAIL_BEAN", comicDetail);
    }

    private void registerDownloadListener() {
        chapterDownloadListener = new ChapterActionListener() {
            @Override
            public void onChapterSelected(final ChapterEntry chapterEntry) {
                // Each chapter whose id matches the entry is flagged as downloaded, and the whole
                // detail is pushed to the adapter again so the rows redraw.
                final List<ChapterBean> chapterArray = comicDetail.mChapterArray;
                if (!chapterArray.isEmpty()) {
                    for (ChapterBean chapterBean : chapterArray) {
                        if (chapterBean.chapter_id.equals(chapterEntry.getChapterId())) {
                            chapterBean.isDownloaded = true;
                        }
                    }
                }
                if (chapterAdapter != null) {
                    chapterAdapter.setComicDetail(comicDetail);
                }
            }

            @Override
            public void onChapterAdded(final ChapterEntry chapterEntry) {

            }

            @Override
            public void onChapterUpdated(final ChapterEntry chapterEntry) {

            }

            @Override
            public void onChapterRemoved(final ChapterEntry chapterEntry) {

            }

            @Override
            public void onChapterDownloaded(final String chapterId) {

            }

            @Override
            public void onChapterDeleted(final String chapterId) {
            }

            @Override
            public void onChapterRead(final ChapterEntry chapterEntry) {
            }

            @Override
            public void onChapterFailed(final ChapterEntry chapterEntry) {
            }

            @Override
            public void onChapterClick(final ChapterEntry chapterEntry, int status) {

            }
        };
        // The listener lives on the DownloadManager singleton until onDestroyView removes it.
        DownloadManager.getInstance().addChapterListener(chapterDownloadListener);
    }

    private void subscribeEvents() {
        addDisposable(VcomicApplication.instance.getRxBus().subscribe((Consumer<Object>) obj -> {
            // A history update is stored on the comic and highlighted by chapter id. It is ignored
            // until the adapter exists.
            if (obj instanceof HistoryBean && chapterAdapter != null) {
                if (comicDetail != null) {
                    comicDetail.mComic.mHistoryBean = (HistoryBean) obj;
                }
                chapterAdapter.highlightChapter(((HistoryBean) obj).chapter_id);
                chapterAdapter.notifyDataSetChanged();
            } else if (obj instanceof LogoutEvent) {
                //其他界面的漫画更新购买信息之后，更新详情页本地数据
                if (comicDetail != null && ((LogoutEvent) obj).matches(comicDetail.mComic.comic_id, getTagName())) {
                    applyPayment(((LogoutEvent) obj).comicId, ((LogoutEvent) obj).coinCount, ((LogoutEvent) obj).orderSn, false);
                }
            } else if (obj instanceof EventMessage && !((EventMessage) obj).isSameTag(getTagName())) {
                switch (((EventMessage) obj).getEventType()) {
                    case 10001:
                    case 10004:
                        fetchDetail(false, false);
                        break;
                }
            }
        }));
    }

    private void setupAdapter() {
        chapterAdapter = new ComicChapterAdapter(mRecyclerView, null, 1);
        chapterAdapter.setOnItemClickListener(new ItemClickListener<ChapterBean>() {
            @Override
            public void onItemClick(View view, int position, ChapterBean chapterBean, Object... object) {
                openChapter(chapterBean);
            }
        });
        // Draws the initial detail, or shows the error layout if there are no chapters.
        updateChapters(comicDetail);
    }

    /**
     * Shows the given detail without storing it in comicDetail, so later fetches and payments
     * still work from the field. A null or chapterless detail gives the error layout, and nothing
     * is drawn while views or the adapter are missing.
     */
    public void updateChapters(ComicDetailBean detailBean) {
        if (detailBean == null || detailBean.mChapterArray.isEmpty()) {
            showEmpty();
        } else if (mRecyclerView != null && chapterAdapter != null) {
            setViewsVisible(mRecyclerView);
            chapterAdapter.setComicDetail(detailBean);
        }
    }

    private void showEmpty() {
        showError();
    }

    public void openChapter(ChapterBean chapter) {
        // Does nothing once the activity is finishing, so no dialog or reader is started on a
        // dying screen.
        if (getActivity() != null && !getActivity().isFinishing() && chapter != null) {
            // A downloaded chapter opens even if it needs payment; only paid chapters that are not
            // downloaded go through login or payment.
            if (!chapter.isDownloaded && chapter.needPay) {
                if (!NetworkUtils.isLogin()) {
                    LoginDialogHelper.showLoginDialog(getActivity(), getTagName(), getString(R.string.please_login_to_pay), new AbstractResultListener() {
                        @Override
                        public void onSuccess() {
                            // After login the purchase state may differ, so the detail is fetched
                            // again with open set and the chapter is retried from the new data.
                            pendingChapter = chapter;
                            fetchDetail(true, false);
                        }
                    });
                } else {
                    // The outcome of the pay dialog comes back through the PaymentListener
                    // callbacks, which reopen or clear this chapter.
                    pendingChapter = chapter;
                    PayDialogHelper.showChapterPayDialog((BaseActivity) getActivity(), comicDetail, chapter);
                }
            } else {
                ComicReaderActivity.start(getActivity(), chapter.comic_id, chapter);
                // Opening a chapter ends any pending attempt.
                pendingChapter = null;
            }
        }
    }

    /**
     * open means retry pendingChapter after loading; open or justRefresh shows a progress dialog
     * and an error toast. For example, after login, fetchDetail(true, false) shows the dialog,
     * finds the pending chapter at index 3 of the new list and calls openChapter with that fresh
     * copy, which may show the pay dialog if it still needs payment.
     */
    private void fetchDetail(final boolean open, final boolean justRefresh) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (open || justRefresh) {
                if (progressDialog == null) {
                    progressDialog = DialogHelper.createProgressDialog(getActivity(), "加载中...");
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            // Uses the current comicDetail's comic id, so comicDetail must already be set.
            detailApi.loadComic(comicDetail.mComic.comic_id, new ResultObserver<ComicDetailBean>(getActivity()) {
                @Override
                protected void onSuccess(ComicDetailBean result, BaseResponse response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    hideEmptyLayout();
                    setViewsVisible(mRecyclerView);
                    comicDetail = result;
                    // The hosting ComicDetailActivity is given the same object, so both screens
                    // share one copy of the detail.
                    if (getActivity() instanceof ComicDetailActivity) {
                        ((ComicDetailActivity) getActivity()).comicDetail = comicDetail;
                    }
                    chapterAdapter.setComicDetail(comicDetail);

                    if (open && pendingChapter != null) {
                        // The pending chapter is found in the new list via ChapterBean.equals and
                        // swapped for that copy, because the old object carries stale needPay and
                        // download flags.
                        int indexBefore = result.mChapterArray.indexOf(pendingChapter);
                        if (indexBefore >= 0) {
                            pendingChapter = result.mChapterArray.get(indexBefore);
                            // For a plain refresh, a chapter that still needs payment is dropped
                            // instead of reopening the pay dialog.
                            if (justRefresh && pendingChapter.needPay) {
                                pendingChapter = null;
                            } else {
                                openChapter(pendingChapter);
                            }
                        } else {
                            pendingChapter = null;
                        }
                    } else {
                        pendingChapter = null;
                    }
                }

                @Override
                protected void onError(ApiException e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Only user-started loads report errors; background reloads fail silently.
                    if (open || justRefresh) {
                        ToastUtil.showShortToast(getActivity(), e.getMessage());
                    }
                    // Clearing here stops a later payment event from opening a chapter from a
                    // failed attempt.
                    pendingChapter = null;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the singleton's listener, which would otherwise keep calling into this fragment
        // after its view is gone.
        DownloadManager.getInstance().removeChapterListener(chapterDownloadListener);
        if (progressDialog != null) {
            // Cancels a dialog that may still be showing so it does not outlive the view.
            progressDialog.cancel();
        }
    }

    @Override
    public void onPaySubmitted(String comicId, int coinCount, String orderSn) {
        // notify is true here, so the purchase is also posted to other screens showing this comic.
        applyPayment(comicId, coinCount, orderSn, true);
    }

    @Override
    public void onPayError(String error) {
        // A failed payment leaves nothing to open.
        pendingChapter = null;
    }

    @Override
    public void onPayCancelled() {
        pendingChapter = null;
    }

    /**
     * Applies a purchase to the local detail, refreshes the host and the adapter, and opens the
     * pending chapter only if it no longer needs payment. notify decides whether other screens are
     * told.
     */
    private void applyPayment(String comicId, int coinCount, String orderSn, boolean notify) {
        if (notify) {
            // 在其他界面修改此漫画购买信息
            VcomicApplication.instance.getRxBus().post(new LogoutEvent(getTagName(), comicId, coinCount, orderSn));
        }

        if (comicDetail != null) {
            comicDetail.pay(comicId, coinCount, orderSn);
            if (getActivity() instanceof ComicDetailActivity) {
                ((ComicDetailActivity) getActivity()).comicDetail = comicDetail;
            }
            chapterAdapter.setComicDetail(comicDetail);

            if (pendingChapter != null) {
                // The pending chapter is found again in the updated list so its needPay reflects
                // the purchase just applied.
                int indexBefore = comicDetail.mChapterArray.indexOf(pendingChapter);
                if (indexBefore >= 0) {
                    pendingChapter = comicDetail.mChapterArray.get(indexBefore);
                    if (!pendingChapter.needPay) {
                        openChapter(pendingChapter);
                    }
                }
            }
        }
        // The pending chapter is cleared in every case, whether or not it was opened.
        pendingChapter = null;
    }
}
