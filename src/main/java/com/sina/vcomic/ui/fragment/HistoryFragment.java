/*
 * Shows the signed-in user's reading history from the server in a pull-to-refresh list.
 * loadHistory is the single entry point for the first setup, pull-to-refresh, retry and bus
 * EventMessages. It also runs on the next onResume after a HistoryBean was posted on the bus. When
 * signed out it clears the list and shows empty state 1. When signed in it loads through FavApi
 * and on failure falls back to a cached response, but only if no rows are on screen. mHistoryList
 * is handed to the adapter at creation, changed in place, then followed by notifyDataSetChanged.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.ActionEvent;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.util.BeanCache;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.bean.a.HistoryBean2;
import com.sina.vcomic.db.HistoryBean;
import com.sina.vcomic.ui.factory.HistoryFactory;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.FavApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.subscriber.ResultObserver;

public class HistoryFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    XRecyclerView xRecyclerView;

    private List<HistoryBean2> mHistoryList = new ArrayList<>();

    private AssemblyRecyclerAdapter mAdapter;

    /**
     * Set when a HistoryBean arrives on the bus and cleared in onResume, so that reload waits
     * until the fragment is resumed.
     */
    private boolean mNeedRefresh;

    public static HistoryFragment newInstance() {
        Bundle args = new Bundle();
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created with this fragment as its argument; here it is used only to request read history.
     */
    private FavApi mPresenter = new FavApi(this);

    @Override
    protected String getTagName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        xRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new AssemblyRecyclerAdapter(mHistoryList);
        mAdapter.addItemFactory(new HistoryFactory());
        xRecyclerView.setAdapter(mAdapter);

        xRecyclerView.setPullRefreshEnabled(true);
        // Paging is off; only pull-to-refresh is wired to loadHistory.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }

            @Override
            public void onLoadMore() {
            }
        });

        subscribeEvents();

        loadHistory();
    }

    private void subscribeEvents() {
        addDisposable(VcomicApplication.instance.getRxBus().subscribe((Consumer<Object>) o -> {
            if (o instanceof EventMessage) {
                loadHistory();
            } else if (o instanceof HistoryBean) {
                mNeedRefresh = true;
            }
        }));
    }


    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadHistory();
    }

    @Override
    public void onEmptyButtonClick(int type) {
        super.onEmptyButtonClick(type);
        // Type 1 is the signed-out empty state from loadHistory, and its button clears the login
        // callback when the host is a BaseActivity; type 2 posts ActionEvent type 8.
        if (1 == type) {
            if (getActivity() instanceof BaseActivity) {
                LoginDialogHelper.clearLoginCallback((BaseActivity) getActivity());
            }
        } else if (2 == type) {
            VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(8));
        }
    }

    private void loadHistory() {
        if (NetworkUtils.isLogin()) {
            // The full-screen loading view appears only when there are no rows; a refresh over
            // existing rows keeps them visible.
            if (mHistoryList.isEmpty()) {
                showLoading();
            }

            mPresenter.loadReadHistory(new ResultObserver(getActivity()) {
                @Override
                protected void onSuccess(Parser parser, BaseResponse response) {
                    showHistory((HistoryBean2) parser, response);
                }

                @Override
                protected void onError(ApiException e) {
                    // With no rows, a cached HistoryBean2 holding items is shown instead, or else
                    // the error text fills the screen; with rows, they stay and the error appears
                    // as a toast.
                    if (null == mHistoryList
                            || mHistoryList.isEmpty()) {
                        HistoryBean2 historyBean = BeanCache.get(HistoryBean2.class);
                        if (null != historyBean && historyBean.items.size() > 0) {
                            showHistory(historyBean, null);
                        } else {
                            xRecyclerView.refreshComplete();
                            showLoadingWithText(e.getMessage());
                        }
                    } else {
                        hideEmptyLayout();
                        xRecyclerView.refreshComplete();
                        ToastUtil.showShortToast(getActivity(), e.getMessage());
                    }
                }

                protected void showHistory(HistoryBean2 historyBean2, BaseResponse response) {
                    hideEmptyLayout();
                    xRecyclerView.refreshComplete();
                    if (null != historyBean2) {
                        // Only a non-empty result replaces the rows; an empty items list leaves
                        // the current rows and appends nothing, so 5 rows shown and 0 returned
                        // keeps all 5.
                        if (!historyBean2.items.isEmpty()) mHistoryList.clear();
                        mHistoryList.addAll(historyBean2.items);
                        mAdapter.notifyDataSetChanged();
                    } else if (mHistoryList.isEmpty()) {
                        showEmptyWithIcon(2);
                    } else {
                        ToastUtil.showShortToast(getActivity(), getContext().getResources().getString(R.string.empty_normal));
                    }
                }
            });
        } else {
            if (null != xRecyclerView) xRecyclerView.refreshComplete();
            // Rows loaded while signed in are cleared before empty state 1 is shown.
            mHistoryList.clear();
            mAdapter.notifyDataSetChanged();
            showEmptyWithIcon(1);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.auto_xrecycler_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A history change seen while away reloads once.
        if (mNeedRefresh) {
            mNeedRefresh = false;
            loadHistory();
        }
    }
}
