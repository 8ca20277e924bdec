/*
 * Shows one ranking list, fetched by the rank type given at creation, with pull-to-refresh and no
 * paging. initData reads that type, builds an adapter over the comics list and starts the first
 * load. Every load goes through loadRanking, which replaces the whole list when the server returns
 * items. An empty or failed result shows a full error or loading-text state only while nothing is
 * listed yet. If items are already listed, it shows a toast and keeps them.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;

import com.sina.vcomic.R;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseRvFragment;
import com.sina.vcomic.bean.b.HomeItemBean;
import com.sina.vcomic.bean.b.HomePageBean;
import com.sina.vcomic.ui.factory.ComicNormalListFactory;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

public class ComicRankFragment extends BaseRvFragment {
    private String rankType;
    private AssemblyRecyclerAdapter adapter;
    /**
     * The adapter is built over this same list, so loadRanking changes it in place and then
     * notifies the adapter rather than assigning a new list.
     */
    private List<HomeItemBean> comics = new ArrayList<>();

    /**
     * Stores the rank type under "RANK_TYPE", the key initData reads back, so instances must come
     * from here for getArguments to be non-null.
     */
    public static ComicRankFragment newInstance(String rankType) {
        ComicRankFragment fragment = new ComicRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("RANK_TYPE", rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auto_xrecycler_view;
    }

    @Override
    protected void initData() {
        rankType = getArguments().getString("RANK_TYPE");

        // Only pull-to-refresh is used; onLoadMore has nothing to load, since each request returns
        // the whole ranking.
        mXRecyclerView.setLoadingMoreEnabled(false);

        adapter = new AssemblyRecyclerAdapter(comics);
        adapter.addItemFactory(new ComicNormalListFactory());
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRanking();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // The loading state is replaced by the list, an error layout or a message once
        // loadRanking's callback runs.
        showLoading();
        loadRanking();
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    @Override
    protected void onRefreshData() {
        loadRanking();
    }

    @Override
    protected void onLoadMoreData() {

    }

    @Override
    public void onRetryClick() {
        // The base class resets its retry view first, then the ranking is requested again.
        super.onRetryClick();
        loadRanking();
    }

    private void loadRanking() {
        new ComicApi(this).loadHomeType(rankType, new ResultObserver<HomePageBean>(getActivity()) {
            @Override
            protected void onSuccess(HomePageBean result, BaseResponse response) {
                // A null result or zero items counts as empty. On the first load that gives the
                // error layout; on a refresh with 20 comics already shown it gives only a toast,
                // and the 20 stay.
                if (result == null || result.items.size() <= 0) {
                    // refreshComplete runs on every branch so the pull header never stays
                    // spinning.
                    mXRecyclerView.refreshComplete();
                    if (comics.isEmpty()) {
                        showError();
                    } else {
                        ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.empty_normal));
                    }
                } else {
                    hideEmptyLayout();
                    mXRecyclerView.refreshComplete();
                    // Clearing before addAll makes each success a full replacement, not an append.
                    comics.clear();
                    comics.addAll(result.items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError(ApiException e) {
                mXRecyclerView.refreshComplete();
                // With nothing listed, the error message goes into the loading view; otherwise the
                // current list stays and only a toast appears.
                if (comics.isEmpty()) {
                    showLoadingWithText(e.getMessage());
                    return;
                }
                ToastUtil.showShortToast(getActivity(), e.getMessage());
            }
        });
    }

    /**
     * Lets a host retrigger the load, for example on becoming visible again, without refetching a
     * list that already has data.
     */
    public void reloadIfEmpty() {
        if (comics.isEmpty()) {
            showLoading();
            loadRanking();
        }
    }
}
