/*
 * Shows a paged news list in a pull-to-refresh XRecyclerView and keeps each item's like and
 * comment counts in step with user taps and app-wide RxBus events. initData creates the NewsApi
 * presenter and the adapter, then loadPage fetches page 1. A refresh reloads page 1, and load-more
 * asks for currentPage + 1. The items list is shared by the adapter, the page loader, the event
 * handler and the like callbacks, and every change is pushed by calling
 * adapter.setDataList(items). Likes go through praiseItem, and markItemLiked applies the result
 * either at a given position or at the position found by news id.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.info.InfoItemBean;
import com.sina.vcomic.bean.info.InfoListBean;
import com.sina.vcomic.control.DividerItemDecoration;
import com.sina.vcomic.event.AppEvent;
import com.sina.vcomic.ui.callback.CountCallback;
import com.sina.vcomic.ui.factory.InfoFactory;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.NewsApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class InfoFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    /**
     * Holds the page number the server last reported in pageNum; load-more requests the page after
     * it.
     */
    private int currentPage = 1;

    /**
     * Backing list given to the adapter. Page 1 replaces its contents and later pages append to
     * it.
     */
    private List<InfoItemBean> items = new ArrayList<>();

    private NewsApi presenter;

    private InfoFactory itemFactory;
    private AssemblyRecyclerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.auto_xrecycler_view;
    }

    public static InfoFragment newInstance() {
        Bundle args = new Bundle();
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Order matters: loadPage calls presenter, and its result handler touches mRecyclerView
        // and adapter, so both must exist before the first request goes out.
        initPresenter();
        initRecyclerView();
        showLoading();
        loadPage(1);
        subscribeEvents();

    }
    private void subscribeEvents() {
        // Handles AppEvent by type. Type 0 adds one to the matching item's comment count and type
        // 1 subtracts one. Type 5 marks the item with the message's news id as liked and adds one
        // like. Type 7 sends a like request for that id. Other objects and types are ignored.
        addDisposable(VcomicApplication.instance.getRxBus().subscribe((Consumer<Object>) o -> {
            if (o instanceof AppEvent) {
                if (((AppEvent) o).getType() == 1) {
                    updateCommentCount(o, false);
                } else if (((AppEvent) o).getType() == 0) {
                    updateCommentCount(o, true);
                }else if (((AppEvent) o).getType() == 5) {
                    String message = ((AppEvent) o).getMessage();
                    if (!items.isEmpty() && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            InfoItemBean item = items.get(i);
                            // Every item whose news_id matches is updated, not only the first, and
                            // each item must carry a non-null news_id.
                            if (item.news_id.equals(message)) {
                                item.isFav = true;
                                item.zan_numInt = item.zan_numInt + 1;
                            }
                        }
                        if (adapter != null) {
                            adapter.setDataList(items);
                        }
                    }
                } else if (((AppEvent) o).getType() == 7) {
                    praiseItem(((AppEvent) o).getMessage(), 0, true);
                }
            }
        }));
    }

    /**
     * comment_num is stored as a string, so it is parsed, moved by one and written back;
     * subOperate true adds and false subtracts. For example, "3" becomes "4" when adding, while
     * "0" gives -1 when subtracting and is clamped to "0". A non-numeric comment_num makes
     * Integer.valueOf throw NumberFormatException. An empty message or an empty list changes
     * nothing.
     */
    private void updateCommentCount(Object o, boolean subOperate) {
        String message = ((AppEvent) o).getMessage();
        if (!TextUtils.isEmpty(message) && !items.isEmpty() && items.size() > 0) {
            int commentCount;
            for (int i = 0; i < items.size(); i++) {
                InfoItemBean item = items.get(i);
                if (item.news_id.equals(message) && !TextUtils.isEmpty(item.comment_num)) {
                    if (subOperate) {
                        commentCount = Integer.valueOf(item.comment_num) + 1;
                    } else {
                        commentCount = Integer.valueOf(item.comment_num) - 1;
                    }
                    if (commentCount < 0) {
                        commentCount = 0;
                    }
                    item.comment_num = "" + commentCount;

                }
            }
            if (adapter != null) {
                adapter.setDataList(items);
            }
        }
    }

    private void initRecyclerView() {
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Draws 5dp dividers between rows in the normal_divider_area colour.
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), 1,
                (int) getResources().getDimension(R.dimen.dimen_5dp), getResources().getColor(R.color.normal_divider_area));
        mRecyclerView.addItemDecoration(decoration);
        adapter = new AssemblyRecyclerAdapter(items);
        itemFactory = new InfoFactory(this);
        // InfoFactory reports like outcomes by row position. onIncrease marks the row liked and
        // adds one, and onDecrease marks it liked without adding. onCountChanged only shows the
        // message as a toast. onCountUpdated sends a like request for the given news id and
        // position.
        itemFactory.setDetailEnabled(true).setFavListener(new CountCallback() {
            @Override
            public void onIncrease(int position) {
                markItemLiked(position, true);
            }

            @Override
            public void onCountChanged(String message, int position) {
                ToastUtil.showShortToast(getActivity(), message);
            }

            @Override
            public void onCountUpdated(String newsId, int position) {
                praiseItem(newsId, position, false);
            }

            @Override
            public void onDecrease(int position) {
                markItemLiked(position, false);
            }
        });
        adapter.addItemFactory(itemFactory);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnabled(true);
        // Load-more stays off until the first non-null page result turns it on in loadPage, so it
        // cannot fire before anything has loaded.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                loadPage(currentPage + 1);
            }
        });


    }

    /**
     * Sends a like request for newsId and applies the outcome locally. With findByNewsId true (the
     * RxBus path) the row is found by news id; with false (the adapter callback) pos is used as
     * given. On error code 3 the row is still marked liked: the by-id path also adds one like, but
     * the by-position path does not. Any other error shows a failure toast and leaves the item
     * unchanged.
     */
    private void praiseItem(final String newsId, final int pos, final boolean findByNewsId) {
        presenter.likeNews(newsId, new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleResult((RawResultParser) parser, response);
            }

            protected void handleResult(RawResultParser resultParser, BaseResponse response) {
                int position;
                if (findByNewsId) {
                    // If the id is not in the list, -1 comes back and markItemLiked ignores it.
                    position = findItemPosition(newsId);
                    markItemLiked(position, true);
                } else {
                    markItemLiked(pos, true);
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (e.code == 3) {
                    int position;
                    if (findByNewsId) {
                        position = findItemPosition(newsId);
                        markItemLiked(position, true);
                    } else {
                        markItemLiked(pos, false);
                    }
                } else {
                    ToastUtil.showShortToast(getActivity(), "点赞失败");
                }
            }
        });
    }

    // returns -1 when the news id is not in a non-empty list
    private int findItemPosition(String newsId) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).news_id.equals(newsId)) {
                    return i;
                }
            }
            return -1;
        }
        // For a null or empty list this returns 0 rather than -1. markItemLiked still does nothing
        // with it, because it first checks that the list is non-empty.
        return 0;
    }

    /**
     * Always sets isFav to true, and adds one to zan_numInt only when likeSuccess is true.
     * Positions outside 0..size-1 are ignored, such as -1 from findItemPosition or position 3 in a
     * two-item list.
     */
    private void markItemLiked(int position, boolean likeSuccess) {
        if (!items.isEmpty() && position >= 0 && items.size() > position) {
            items.get(position).isFav = true;
            if (likeSuccess) {
                items.get(position).zan_numInt = items.get(position).zan_numInt + 1;
            }
            if (adapter != null) {
                adapter.setDataList(items);
            }
        }
    }

    /**
     * Fetches one page of news. On a non-empty page, page 1 replaces items and ends the refresh,
     * while later pages append and end load-more; currentPage then takes the server's pageNum. An
     * empty or null result leaves items as they are, and the error layout appears only if nothing
     * is loaded yet.
     */
    private void loadPage(final int page) {
        presenter.loadNewsList(page, new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleResult((InfoListBean) parser, response);
            }

            protected void handleResult(InfoListBean infoListBean, BaseResponse response) {
                if (infoListBean != null) {
                    // A non-null result enables load-more; a null result or an error turns it off
                    // again.
                    mRecyclerView.setLoadingMoreEnabled(true);
                    List<InfoItemBean> newsList = infoListBean.newsList;
                    if (newsList != null && !newsList.isEmpty()) {
                        hideEmptyLayout();
                        if (page == 1) {
                            mRecyclerView.refreshComplete();
                            items.clear();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                        items.addAll(infoListBean.newsList);
                        adapter.setDataList(items);
                        currentPage = infoListBean.pageNum;
                        // Stops load-more once pageNum reaches pageTotal. For example, page 2 of 5
                        // keeps it going and page 5 of 5 ends it.
                        mRecyclerView.setNoMore(currentPage < infoListBean.pageTotal ? false : true);
                    } else {
                        if (items.isEmpty()) {
                            showError();
                        } else {
                            hideEmptyLayout();
                        }
                        if (page == 1) {
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } else {
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if (items.isEmpty()) {
                        showError();
                    } else {
                        hideEmptyLayout();
                    }
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }

            }

            @Override
            protected void onError(ApiException e) {
                mRecyclerView.setLoadingMoreEnabled(false);
                if (items.isEmpty()) {
                    // When nothing is on screen yet, the error text is shown through the loading
                    // layout, and refreshComplete or loadMoreComplete is not called.
                    showLoadingWithText(e.getMessage());
                } else {
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    if (items.isEmpty()) {
                        showError();
                    } else {
                        hideEmptyLayout();
                    }
                }
            }
        });
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadPage(1);
    }

    private void initPresenter() {
        presenter = new NewsApi(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks the item factory to dismiss its info item dialog when the view is torn down.
        if(itemFactory!=null){
            itemFactory.dismissInfoItemDialog();
        }
    }
}
