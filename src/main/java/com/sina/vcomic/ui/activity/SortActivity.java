/*
 * Shows the comic categories in a three-column grid with pull-to-refresh. initData sets up the
 * grid and starts the first load. loadData asks the API for the category list, and a non-empty
 * result replaces the items list that the adapter reads. Pull-to-refresh and the retry button both
 * call loadData again, and the empty-state button closes the screen.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.b.CategoryBean;
import com.sina.vcomic.ui.factory.SortsFactory;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class SortActivity extends BaseActivity{

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    protected XRecyclerView mXRecyclerView;

    private AssemblyRecyclerAdapter adapter;
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<CategoryBean.CategoryItem> items = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SortActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sort;
    }

    @Override
    protected void initData() {
        setupToolbar(mToolbar, "分类");
        // The second argument is the span count: three categories per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mXRecyclerView.setLayoutManager(manager);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AssemblyRecyclerAdapter(items);
        adapter.addItemFactory(new SortsFactory());
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setPullRefreshEnabled(true);
        // onLoadMore below is empty, so only pull-to-refresh triggers a reload.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        showLoading();
        loadData();
    }

    private void loadData() {
        // A new ComicApi, given this activity, is built on every load instead of being kept in a
        // field.
        ComicApi presenter=new ComicApi(this);
        presenter.loadCateList(new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                showCategories((CategoryBean)parser,response);
            }

            @Override
            protected void onError(ApiException e) {
                mXRecyclerView.refreshComplete();
                // With an empty grid, the error text is shown in the page's loading area.
                // Otherwise the old categories stay and the message appears as a toast.
                if (items.isEmpty()) {
                    showLoadingWithText(e.getMessage());
                } else {
                    ToastUtil.showShortToast(SortActivity.this, e.getMessage());
                }
            }

            protected void showCategories(CategoryBean categoryBean, BaseResponse response) {
                // A null bean or an empty categories list counts as no data. The error page
                // appears only when nothing was loaded before; otherwise the old grid stays and an
                // empty_normal toast is shown.
                if (categoryBean != null && categoryBean.categories.size() > 0) {
                    hideEmptyLayout();
                    mXRecyclerView.refreshComplete();
                    items.clear();
                    items.addAll(categoryBean.categories);
                    adapter.notifyDataSetChanged();
                } else {
                    mXRecyclerView.refreshComplete();
                    if (items.isEmpty()) {
                        showError();
                    } else {
                        ToastUtil.showShortToast(SortActivity.this, getResources().getString(R.string.empty_normal));
                    }
                }
            }
        });
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadData();
    }

    @Override
    public void onEmptyButtonClick(int position) {
        super.onEmptyButtonClick(position);
        finish();
    }

}
