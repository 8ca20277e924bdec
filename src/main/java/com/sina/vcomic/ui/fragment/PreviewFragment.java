/*
 * Shows preview items in a two-column staggered grid, loading them from PictureApi ten at a time.
 * initData creates the API first and then sets up the list, which starts the first load.
 * Pull-to-refresh reloads page 1 and load-more requests the page after currentPage. Each result is
 * merged into previewList and handed to the adapter. PageMath.isAtLeast(currentPage, totalPages)
 * then sets the recycler's no-more flag.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.bean.preview.PreviewItemBean;
import com.sina.vcomic.bean.preview.PreviewListBean;
import com.sina.vcomic.ui.factory.PreviewFactory;
import com.sina.vcomic.util.PageMath;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.PictureApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class PreviewFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    private PictureApi previewApi;
    private List<PreviewItemBean> previewList = new ArrayList<>();
    private AssemblyRecyclerAdapter adapter;

    /**
     * Starts at 1 and is replaced by the server's pageNum after every non-empty page.
     */
    private int currentPage = 1;
    private int totalPages;
    /**
     * Page size sent with every request.
     */
    private int pageSize = 10;

    @Override
    protected String getTagName() {
        return super.getTagName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_preview;
    }

    @Override
    protected void initData() {
        // The API must exist before initRecycler, because initRecycler calls loadPage straight
        // away.
        initApi();
        initRecycler();
    }

    public static PreviewFragment newInstance() {
        Bundle args = new Bundle();
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initApi() {
        previewApi = new PictureApi(this);
    }

    private void initRecycler() {
        //设置瀑布流布局
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setLoadingMoreEnabled(false);
        adapter = new AssemblyRecyclerAdapter(previewList);
        adapter.addItemFactory(new PreviewFactory());
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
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
        showLoading();
        loadPage(1);
    }

    private void loadPage(int page) {
        previewApi.loadPicList(new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser result, BaseResponse success) {
                handleResult((PreviewListBean) result, success);
            }

            @Override
            protected void onError(ApiException e) {
                // With nothing shown yet, the error text goes into the loading view; otherwise the
                // list stays, both spinners stop and the message is shown as a toast.
                if (previewList.isEmpty()) {
                    showLoadingWithText(e.getMessage());
                } else {
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    ToastUtil.showShortToast(getActivity(), e.getMessage());
                }
            }

            protected void handleResult(PreviewListBean pageData, BaseResponse success) {
                // A null or empty page shows the error view only when the list is empty; otherwise
                // the current rows stay and a toast reports there is nothing more.
                if (pageData == null || pageData.itemList.isEmpty()) {
                    if (previewList.isEmpty()) {
                        showError();
                    } else {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        ToastUtil.showShortToast(getActivity(), getContext().getResources().getString(R.string.empty_normal));
                    }
                } else {
                    hideEmptyLayout();
                    currentPage = pageData.pageNum;
                    totalPages = pageData.totalPages;
                    // Page 1 means a refresh, so earlier items are cleared before the new ones are
                    // added; any other page appends.
                    if (currentPage == 1) {
                        previewList.clear();
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    previewList.addAll(pageData.itemList);
                    adapter.setDataList(previewList);
                    // The no-more flag is recomputed from the server's page counts after each
                    // page, for example 2 of 5 keeps load-more on.
                    mRecyclerView.setNoMore(PageMath.isAtLeast(currentPage, totalPages));
                }
            }
        }, page, pageSize);
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // Retry restarts from page 1.
        loadPage(1);
    }

    @Override
    public void onEmptyButtonClick(int type) {
        super.onEmptyButtonClick(type);

    }
}
