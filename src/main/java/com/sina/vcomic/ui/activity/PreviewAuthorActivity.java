/*
 * Shows one author's works in a two-column staggered grid, fetched page by page through
 * PictureApi.loadUserPics with the author id, name and subscription flag that launch puts in the
 * Intent. initData reads those extras, builds the adapter and scroll listener, loads page 1 and
 * then subscribes to the application RxBus. A page-1 response clears the shared items list and
 * puts an Integer 0 first, ahead of the works, as the header row. Later pages append to that list.
 * RefreshEvents for the same author update the subscription flag shown in the header.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.RefreshEvent;
import com.sina.vcomic.bean.preview.PreviewListBean;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.ui.factory.PreviewAuthorTopFactory;
import com.sina.vcomic.ui.factory.PreviewFactory;
import com.sina.vcomic.util.PageMath;
import com.sina.vcomic.util.ScreenUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.PictureApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

/**
 * 作者作品列表
 */
public class PreviewAuthorActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Filled only from the Intent extras in initData and handed to topFactory and the loader, so
     * they must be read before setupRecyclerView and loadPage run.
     */
    private String authorId, authorName;
    private boolean subscribed;

    /**
     * The three extra keys must match the ones initData reads, or the screen starts with a null id
     * and an unsubscribed flag.
     */
    public static void launch(Context context, String id, String authorName, boolean subscribed) {
        Intent intent = new Intent(context, PreviewAuthorActivity.class);
        intent.putExtra("AUTHOR_ID", id);
        intent.putExtra("AUTHOR_NAME", authorName);
        intent.putExtra("IS_SUB", subscribed);
        context.startActivity(intent);
    }

    private PreviewAuthorTopFactory topFactory;
    private PictureApi loader;
    private AssemblyRecyclerAdapter adapter;
    /**
     * Shared with the adapter and mixes the header entry with work beans, which is why it is typed
     * as Object.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Set from the server's pageNum after each non-empty load, not from the requested page, and
     * the next load-more asks for this plus one.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_author;
    }

    @Override
    protected void initData() {
        // The title starts empty and is only filled by the scroll listener once the header has
        // scrolled out of view.
        setupToolbar(mToolbar, "");
        authorId = getIntent().getStringExtra("AUTHOR_ID");
        authorName = getIntent().getStringExtra("AUTHOR_NAME");
        subscribed = getIntent().getBooleanExtra("IS_SUB", false);
        loader = new PictureApi(PreviewAuthorActivity.this);
        // Runs after the extras are read because it passes them to topFactory, and before
        // observeAuthorChanges because that callback touches topFactory and adapter.
        setupRecyclerView();
        setupScrollListener();
        showLoading();
        loadPage(1);
        updateTitleLine();
        observeAuthorChanges();
    }

    private void observeAuthorChanges() {
        addDisposable(VcomicApplication.instance.getRxBus()
                .subscribe(rxBusEvent -> {
                    // Only events naming this exact author id pass, and events with a null author
                    // id are ignored, so other authors' subscription changes leave this header
                    // alone.
                    if (rxBusEvent instanceof RefreshEvent &&
                            ((RefreshEvent) rxBusEvent).getAuthorId() != null &&
                            ((RefreshEvent) rxBusEvent).getAuthorId().equals(authorId)) {

                        subscribed = ((RefreshEvent) rxBusEvent).isSubscribed();
                        topFactory.setAuthorInfo(authorId, authorName, subscribed);
                        // A full refresh is used so the header row redraws with the new
                        // subscription flag.
                        adapter.notifyDataSetChanged();

                    }
                }));
    }

    private void setupScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the StaggeredGridLayoutManager set in setupRecyclerView, and
                // the array of 2 holds the first fully visible position for each of its two spans.
                int[] ints = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(new int[2]);
                Log.i(TAG, "onScrolled: positions00" + ints[0]);
                Log.i(TAG, "onScrolled: positions11" + ints[1]);
                // 滑动的距离
                if (dy > 0) {
                    // 大于0表示，正在向下滚动
                    // 小于等于0 表示停止或向上滚动
                    if (ints[0] > 1) {
                        // Only while scrolling down (dy > 0) and once the first span's first fully
                        // visible position passes 1: for example, dy = 12 and ints[0] = 3 set the
                        // title to the author name plus the works suffix.
                        setupToolbar(mToolbar, authorName + "的作品");

                        if (Build.VERSION.SDK_INT >= 21) {
                            // setElevation exists only from API 21, so older devices get the title
                            // without a shadow.
                            mToolbar.setElevation(ScreenUtils.dp2px(1));
                        }

                    }
                } else if (ints[0] == 1) {
                    // When scrolling up or stopped with ints[0] exactly 1, the title and shadow
                    // are cleared; any other position leaves the toolbar as it was.
                    setupToolbar(mToolbar, "");

                    if (Build.VERSION.SDK_INT >= 21) {
                        mToolbar.setElevation(0);
                    }

                }
            }
        });
    }

    private void setupRecyclerView() {
        // Two columns laid out vertically, matching the two-slot array used in the scroll
        // listener.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new AssemblyRecyclerAdapter(items);
        topFactory = new PreviewAuthorTopFactory();
        topFactory.setAuthorInfo(authorId, authorName, subscribed);

        adapter.addItemFactory(topFactory);
        adapter.addItemFactory(new PreviewFactory());

        mRecyclerView.setAdapter(adapter);
        // Load-more stays off until a non-empty page arrives, and handleResult turns it on then.
        mRecyclerView.setPullRefreshEnabled(true);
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
     * page is final so the callbacks can tell a refresh (1) from a load-more.
     */
    private void loadPage(final int page) {
        loader.loadUserPics(new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse baseResponse) {
                handleResult((PreviewListBean) parser, baseResponse);
            }

            @Override
            protected void onError(ApiException e) {
                // With nothing on screen the error text replaces the list; otherwise the list is
                // kept, both spinners stop, load-more is turned off and the message is toasted.
                if (items.isEmpty()) {
                    showLoadingWithText(e.getMessage());
                } else {
                    hideEmptyLayout();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    mRecyclerView.setLoadingMoreEnabled(false);
                    ToastUtil.showShortToast(PreviewAuthorActivity.this, e.getMessage());
                }
            }

            protected void handleResult(PreviewListBean response, BaseResponse baseResponse) {
                // A null response or an empty itemList counts as no data and falls to the else
                // branch.
                if (null != response && response.itemList.size() > 0) {
                    mRecyclerView.setLoadingMoreEnabled(true);
                    hideEmptyLayout();
                    if (page == 1) {
                        items.clear();
                        mRecyclerView.refreshComplete();
                        // Header entry, added only on page 1 after clearing, so it stays first
                        // exactly once.
                        items.add(0);
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    items.addAll(response.itemList);
                    adapter.setDataList(items);
                    currentPage = response.pageNum;
                    // The end-of-list flag comes from the server's pageNum and totalPages, not
                    // from the page that was requested.
                    mRecyclerView.setNoMore((PageMath.isAtLeast(response.pageNum, response.totalPages)));
                } else {
                    // An empty result with nothing shown gives the error layout; with items
                    // already shown, they are kept and load-more is turned off.
                    if (items.isEmpty()) {
                        showError();
                    } else {
                        hideEmptyLayout();
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.setLoadingMoreEnabled(false);
                        ToastUtil.showShortToast(PreviewAuthorActivity.this, getResources().getString(R.string.empty_normal));
                    }
                }
            }

        }, page, pageSize, authorId);
    }

    /**
     * Creates the PictureApi lazily if it is missing, though initData already sets it.
     */
    public PictureApi getLoader() {
        if (loader == null) {
            loader = new PictureApi(this);
        }
        return loader;
    }

    /**
     * A retry always restarts from page 1, which clears the list and re-adds the header.
     */
    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadPage(1);
    }
}
