/*
 * Shows paged comic search results for one search key in a pull-to-refresh list, and swaps in new
 * results in place when the key changes. initData builds the list and adapter over the shared
 * resultList and starts loading through refresh. The refresh listener calls loadPage(1), and
 * load-more calls loadPage(currentPage + 1). loadPage sends searchKey, page and pageSize through
 * SearchApi, and on reply updates currentPage, maxPage and resultList, then turns load-more on or
 * marks the end. Errors and empty replies go to the hosting SearchActivity's displayFragment while
 * nothing is listed, and otherwise appear as a toast.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.bean.listing.ComicSummaryBean;
import com.sina.vcomic.bean.listing.ComicSummaryPage;
import com.sina.vcomic.ui.activity.SearchActivity;
import com.sina.vcomic.ui.factory.SearchResultFactory;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.SearchApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

public class SearchResultFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    XRecyclerView xRecyclerView;

    private SearchApi searchRequest = new SearchApi(this);
    private AssemblyRecyclerAdapter adapter;

    /**
     * Handed to the adapter in initData. The callbacks below clear and append to this same object,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<ComicSummaryBean> resultList = new ArrayList<>();
    /**
     * Page number from the last non-empty reply; load-more asks for currentPage + 1. A failed or
     * empty load-more leaves it unchanged, so the next load-more asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Total pages from the last non-empty reply. For example, currPage 3 with totalPages 3 sets no
     * more, which stops further load-more.
     */
    private int maxPage;
    private int pageSize = 10;
    private String searchKey;

    /**
     * Stores the key under "search_key" in the arguments bundle, which initData reads back;
     * Android restores arguments when it recreates the fragment.
     */
    public static SearchResultFragment newInstance(String key) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString("search_key", key);
        searchResultFragment.setArguments(arguments);
        return searchResultFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auto_xrecycler_view;
    }

    @Override
    protected void initData() {
        // Works only for instances made by newInstance; without arguments getArguments() returns
        // null and this line throws.
        searchKey = getArguments().getString("search_key");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Load-more stays off until a non-empty page arrives, so an empty list cannot ask for page
        // 2.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(true);
        adapter = new AssemblyRecyclerAdapter(resultList);
        adapter.addItemFactory(new SearchResultFactory());
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                loadPage(currentPage + 1);
            }
        });

        // The first load goes through refresh rather than a direct loadPage call, the same path
        // updateSearchKey uses.
        xRecyclerView.refresh();
    }

    /**
     * Puts the list back into the state initData sets up: old results are cleared and redrawn
     * before the new search, pull refresh is on and load-more is off. Call it only after initData,
     * because adapter is assigned there.
     */
    public void updateSearchKey(String key) {
        searchKey = key;
        resultList.clear();
        adapter.notifyDataSetChanged();
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.refresh();
    }

    @Override
    protected String getTagName() {
        return this.getClass().getSimpleName();
    }

    /**
     * page is final so the empty-reply branch can tell whether to end a refresh or a load-more,
     * because currentPage is only updated by a non-empty reply.
     */
    private void loadPage(final int page) {
        searchRequest.search(new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                handleSearchResult((ComicSummaryPage) result, response);
            }

            @Override
            protected void onError(ApiException e) {
                // Pull refresh is switched off after an error as well as after a non-empty page.
                xRecyclerView.setPullRefreshEnabled(false);
                // With nothing listed, the message goes to the activity's displayFragment. With
                // results already shown, both spinners stop and a toast reports it, because the
                // failed request may have been either a refresh or a load-more.
                if (resultList.isEmpty()) {
                    ((SearchActivity)getActivity()).displayFragment(0,e.getMessage());
                } else {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.loadMoreComplete();
                    ToastUtil.showShortToast(getActivity(), e.getMessage());
                }
            }

            protected void handleSearchResult(ComicSummaryPage searchResultsBean, BaseResponse response) {
                if (searchResultsBean != null && searchResultsBean.comics.size() > 0) {
                    xRecyclerView.setPullRefreshEnabled(false);
                    // Page numbers come from the server reply, not from the requested page.
                    currentPage = searchResultsBean.currPage;
                    maxPage = searchResultsBean.totalPages;
                    // Page 1 replaces the list (a refresh or a new key); any other page appends to
                    // it.
                    if (currentPage == 1) {
                        resultList.clear();
                        xRecyclerView.refreshComplete();
                    }else {
                        xRecyclerView.loadMoreComplete();
                    }
                    resultList.addAll(searchResultsBean.comics);
                    adapter.notifyDataSetChanged();

                    // The only place load-more is switched on.
                    xRecyclerView.setLoadingMoreEnabled(true);
                    // For example, currPage 2 of 5 keeps load-more going, while currPage 5 of 5,
                    // or a currPage above totalPages, sets no more.
                    if (currentPage >= maxPage) {
                        xRecyclerView.setNoMore(true);
                    } else {
                        xRecyclerView.setNoMore(false);
                    }
                } else {
                    // A null bean or an empty comics list counts as no results. The split follows
                    // onError, but the requested page picks the spinner to stop.
                    String emptyTip = getActivity().getResources().getString(R.string.search_empty);
                    if (resultList.size() == 0) {
                        ((SearchActivity) getActivity()).displayFragment(0, emptyTip);
                    } else {
                        if(page == 1){
                            xRecyclerView.refreshComplete();
                        }else {
                            xRecyclerView.loadMoreComplete();
                        }
                        ToastUtil.showShortToast(getActivity(),emptyTip);
                    }
                }
            }
        }, searchKey, page, pageSize);
    }

    /**
     * With a key set, retries from page 1. Without one, it calls the base hideEmptyLayout and
     * showLoadingWithText(null) and sends no request.
     */
    @Override
    public void onRetryClick() {
        super.onRetryClick();
        if(!StringUtil.isEmpty(searchKey)){
            loadPage(1);
        }else {
            hideEmptyLayout();
            showLoadingWithText(null);
        }
    }
}
