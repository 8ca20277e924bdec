/*
 * Shows a paged list of the user's purchase records in one of two modes, chosen by the "isAll"
 * argument. initData reads that mode and subscribes to the app bus so that any EventMessage or
 * LogoutEvent reloads page 1. It then wires the recycler view and its pull and load-more
 * callbacks, and requests page 1. loadPage calls either the order list or the chapter order list
 * on ComicModel; its observer merges each page into orderList, which the adapter displays, and
 * stores currentPage and totalPages to decide when load-more stops. When NetworkUtils.isLogin() is
 * false, an empty view of type 1 is shown, and its button is handled in onEmptyButtonClick.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.event.LogoutEvent;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.bean.f.PurchaseBean;
import com.sina.vcomic.ui.factory.OrderRecordFactory;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicModel;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class OrderRecordFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    XRecyclerView xRecyclerView;

    /**
     * Backing list shared with the adapter: a page numbered 1 replaces its contents and later
     * pages append to it, so the adapter is notified after every change.
     */
    private List<PurchaseBean> orderList = new ArrayList<>();
    private ComicModel orderApi;
    private AssemblyRecyclerAdapter adapter;
    /**
     * Page number of the last page the server returned, starting at 0; load-more requests the page
     * after it.
     */
    private int currentPage;
    private int totalPages;
    /**
     * true requests the full order list and hides chapters in the row factory; false requests the
     * chapter order list.
     */
    private boolean isAll;

    public OrderRecordFragment() {
        orderApi = new ComicModel(this);
    }

    /**
     * The mode goes into the arguments Bundle, which Android keeps when it recreates the fragment.
     */
    public static OrderRecordFragment newInstance(boolean isAll) {
        Bundle args = new Bundle();
        args.putBoolean("isAll", isAll);
        OrderRecordFragment fragment = new OrderRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // With no arguments isAll stays false, so the chapter order list is used.
        if (getArguments() != null) {
            isAll = getArguments().getBoolean("isAll");
        }
        showLoading();
        // Other event types are ignored; a matching event always reloads from page 1 and drops any
        // pages already loaded.
        addDisposable(VcomicApplication.instance.getRxBus().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) throws Exception {
                if (event instanceof EventMessage
                        || event instanceof LogoutEvent) {
                    loadPage(1);
                }
            }
        }));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AssemblyRecyclerAdapter(orderList);
        // The factory gets the mode before the adapter is attached, so every row is built with the
        // same hide-chapter setting.
        adapter.addItemFactory(new OrderRecordFactory().setHideChapter(isAll));
        xRecyclerView.setAdapter(adapter);

        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                // Example: after page 2 has been received, pulling up requests page 3.
                loadPage(currentPage + 1);
            }
        });
        showLoading();
        loadPage(1);
    }

    private void loadPage(final int page) {
        // Both requests need a logged-in user; otherwise the scroll gestures are turned off and
        // the not-logged-in empty view is shown.
        if (NetworkUtils.isLogin()) {
            ResultObserver resultObserver = new ResultObserver(getActivity()) {
                @Override
                protected void onSuccess(Parser result, BaseResponse success) {
                    handleResult((PurchaseBean) result, success);
                }

                @Override
                protected void onError(ApiException e) {
                    // With no rows yet, the error text is shown in the loading view; otherwise the
                    // existing rows stay, both spinners stop and the message is shown as a toast.
                    if (orderList.isEmpty()) {
                        showLoadingWithText(e.getMessage());
                    } else {
                        hideEmptyLayout();
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        ToastUtil.showShortToast(getActivity(), e.getMessage());
                    }
                }

                protected void handleResult(PurchaseBean pageData, BaseResponse success) {
                    hideEmptyLayout();
                    // A null page or one with no purchases is treated as "no data" by the else
                    // branch.
                    if (pageData != null && pageData.purchases.size() > 0) {
                        // The page number is taken from the response, not from the requested page,
                        // so later load-more requests follow the server's numbering.
                        currentPage = pageData.pageNum;
                        totalPages = pageData.pageTotal;
                        // A page numbered 1 is a refresh, so old rows are cleared first; without
                        // this, each refresh would duplicate the list.
                        if (currentPage == 1) {
                            xRecyclerView.refreshComplete();
                            orderList.clear();
                        } else {
                            xRecyclerView.loadMoreComplete();
                        }
                        orderList.addAll(pageData.purchases);
                        adapter.notifyDataSetChanged();
                        // Example: pageNum 3 of pageTotal 3 turns load-more off, while 2 of 3
                        // keeps it on.
                        if (currentPage >= totalPages) {
                            xRecyclerView.setNoMore(true);
                        } else {
                            xRecyclerView.setNoMore(false);
                        }

                    } else {
                        // An empty answer can come from either a refresh or a load-more, so both
                        // spinners are stopped.
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        if (orderList.isEmpty()) {
                            showError();
                        } else {
                            ToastUtil.showShortToast(getActivity(), getContext().getResources().getString(R.string.empty_normal));
                        }
                    }
                }
            };
            // The mode picks the endpoint; both receive the same observer and page number.
            if (isAll) {
                orderApi.getOrderList(resultObserver, page);
            } else {
                orderApi.getOrderChapterList(resultObserver, page);
            }
        } else {
            hideEmptyLayout();
            // 如果没有网络将上拉下拉功能禁用
            xRecyclerView.setPullRefreshEnabled(false);
            xRecyclerView.setLoadingMoreEnabled(false);
            xRecyclerView.refreshComplete();
            // Type 1 is the value onEmptyButtonClick checks for.
            showEmptyWithIcon(1);
        }
    }

    @Override
    public void onEmptyButtonClick(int type) {
        super.onEmptyButtonClick(type);
        // Only the type 1 empty view from loadPage triggers this, and only when the host is a
        // BaseActivity.
        if (1 == type) {
            if (getActivity() instanceof BaseActivity) {
                LoginDialogHelper.clearLoginCallback((BaseActivity) getActivity());
            }
        }
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // Retry always starts over from page 1.
        loadPage(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auto_xrecycler_view;
    }


}
