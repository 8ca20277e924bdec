/*
 * Shows one vertical pull-to-refresh list of comic items whose source depends on an integer list
 * type from the launching intent, along with an optional id and a toolbar title. onCreate reads
 * the type and id, initData sets up the list and requests page 1, and loadData chooses the
 * ComicApi call for the type and passes a ResultObserver. On success the observer replaces the
 * items when the reported page is 1 or less and appends them otherwise. page and totalPages come
 * from each successful response, so load-more and retry build on the last page the server
 * reported.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.b.HomeItemBean;
import com.sina.vcomic.bean.b.HomePageBean;
import com.sina.vcomic.util.PageMath;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.ui.factory.ComicNormalListFactory;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

public class ComicNormalListActivity extends BaseActivity {

    /**
     * Request helper built around this activity; every request in loadData goes through it.
     */
    private ComicApi presenter = new ComicApi(this);

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Bound optionally, so it is null if the layout lacks the id; initData uses it directly, so
     * the layout must contain recyclerView.
     */
    @Nullable
    @BindView(R.id.recyclerView)
    protected XRecyclerView mXRecyclerView;

    /**
     * Backing list shared with the adapter; its emptiness decides whether a failure replaces the
     * screen or only shows a toast.
     */
    private List<HomeItemBean> items = new ArrayList<>();

    private AssemblyRecyclerAdapter adapter;

    /**
     * Last page number the server reported, starting at 1; load-more asks for page + 1 and retry
     * asks for this page.
     */
    private int page = 1;

    private int totalPages = 1;

    private int listType;

    private String listId;

    /**
     * Passes only a type and title; with no ID extra, listId stays null, so this entry suits types
     * 1 and 2.
     */
    public static void startList(Context ctx, int type, String typeName) {
        Intent intent = new Intent();
        intent.putExtra("LIST_TYPE", type);
        intent.putExtra("TYPE_NAME", typeName);
        intent.setClass(ctx, ComicNormalListActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Adds the ID extra that onCreate reads into listId for types 3 and 4.
     */
    public static void startListById(Context ctx, int type, String typeName, String id) {
        Intent intent = new Intent();
        intent.putExtra("LIST_TYPE", type);
        intent.putExtra("TYPE_NAME", typeName);
        intent.putExtra("ID", id);
        intent.setClass(ctx, ComicNormalListActivity.class);
        ctx.startActivity(intent);
    }

    public static void startListByIdAndType(Context ctx, int type, String typeName, String id) {
        Intent intent = new Intent();
        intent.putExtra("LIST_TYPE", type);
        intent.putExtra("TYPE_NAME", typeName);
        intent.putExtra("ID", id);
        intent.setClass(ctx, ComicNormalListActivity.class);
        ctx.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_comic_normal_list;
    }

    @Override
    protected void initData() {
        updateTitleLine();
        String title = getIntent().getStringExtra("TYPE_NAME");
        setupToolbar(mToolbar, title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mXRecyclerView.setPullRefreshEnabled(true);

        // only list type 4 is paged
        if (listType == 4) {
            mXRecyclerView.setLoadingMoreEnabled(true);
        } else {
            mXRecyclerView.setLoadingMoreEnabled(false);
        }

        // The adapter holds the same items list that handleData later passes to setDataList.
        adapter = new AssemblyRecyclerAdapter(items);
        adapter.addItemFactory(new ComicNormalListFactory());
        mXRecyclerView.setAdapter(adapter);

        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1, which handleData treats as a replacement of the
                // list.
                loadData(1);
            }

            @Override
            public void onLoadMore() {
                // Example: once page 2 has arrived, page is 2, so load-more asks for page 3.
                loadData(page + 1);
            }
        });
        showLoading();
        loadData(1);
    }

    private void loadData(int p) {
        // One observer serves the first load, refresh and load-more alike; handleData tells them
        // apart by the currentPage in the response, not by p.
        ResultObserver observer = new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                handleData((HomePageBean) result, response);
            }

            @Override
            protected void onError(ApiException e) {
                // With nothing shown yet, the error text takes over the screen; otherwise both the
                // refresh and the load-more indicators are stopped, since the observer does not
                // know which one started the request, and the current items stay visible.
                if (items.isEmpty()) {
                    showLoadingWithText(e.getMessage());
                } else {
                    hideEmptyLayout();
                    mXRecyclerView.refreshComplete();
                    mXRecyclerView.loadMoreComplete();
                    ToastUtil.showShortToast(ComicNormalListActivity.this, e.getMessage());
                }
            }

            protected void handleData(HomePageBean data, BaseResponse response) {
                // A null response, or one with no items, goes to the else branch.
                if (data != null && data.items.size() > 0) {
                    hideEmptyLayout();
                    page = data.currentPage;
                    totalPages = data.totalPages;
                    // A reported page of 1 or less counts as a refresh, so old items are dropped
                    // before the new ones are added.
                    if (page <= 1) {
                        items.clear();
                        mXRecyclerView.refreshComplete();
                    } else {
                        mXRecyclerView.loadMoreComplete();
                    }
                    items.addAll(data.items);
                    adapter.setDataList(items);

                    if (listType == 4) {
                        // Only type 4 loads more pages, so only it updates the no-more state,
                        // using page and totalPages.
                        mXRecyclerView.setNoMore(PageMath.isAtLeast(page, totalPages));
                    }
                } else {
                    // An empty result on an empty list shows the error screen; on a filled list
                    // the items stay and a toast reports the empty result.
                    if (items.isEmpty()) {
                        showError();
                    } else {
                        hideEmptyLayout();
                        mXRecyclerView.refreshComplete();
                        mXRecyclerView.loadMoreComplete();
                        ToastUtil.showShortToast(ComicNormalListActivity.this, getResources().getString(R.string.empty_normal));
                    }
                }
            }


        };
        // list types 3 and 4 are loaded by the id passed in the intent
        if (listType == 1) {
            // Types 1 and 2 use neither the id nor p; any other type, including the default 0 when
            // LIST_TYPE is absent, matches no branch, so no request is sent and the loading state
            // stays.
            presenter.loadFemaleHome(observer);
        } else if (listType == 2) {
            presenter.loadMaleHome(observer);
        } else if (listType == 3) {
            presenter.loadRecommend(listId, observer);
        } else if (listType == 4) {
            // Only this call passes the requested page p.
            presenter.loadComicList(listId, p, observer);
        }
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // Retries the page the server last reported, which is still 1 until a response arrives.
        loadData(page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so listType and listId are already set for
        // any setup the base class runs from onCreate.
        Intent intent = getIntent();
        listType = intent.getIntExtra("LIST_TYPE", 0);
        if (listType == 3
                || listType == 4) {
            listId = intent.getStringExtra("ID");
        }
        super.onCreate(savedInstanceState);
    }
}
