/*
 * Shows the user's own comments in a list with pull-to-refresh and load-more. initData sets up the
 * toolbar, a vertical XRecyclerView and an AssemblyRecyclerAdapter that draws each CommentBean
 * through MineCommentFactory, then calls refresh() so the first page loads at once. Both loading
 * callbacks set isRefreshing and then call loadComments. Its response handler either replaces or
 * extends the shared comments list that the adapter reads.
 */
package com.sina.vcomic.ui.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.comment.CommentBean;
import com.sina.vcomic.bean.comment.CommentListBean;
import com.sina.vcomic.ui.factory.MineCommentFactory;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicModel;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

public class MyCommentActivity extends BaseActivity{
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    XRecyclerView xRecyclerView;

    /**
     * Set by the loading listener before each request. When true, the next good response replaces
     * the list instead of appending to it.
     */
    private boolean isRefreshing;
    /** The last page shown: a refresh asks for page 1 and a load-more for the page after it. */
    private int pageNum;
    /**
     * The adapter holds this same list and notifyDataSetChanged follows each change, so it is
     * filled in place rather than replaced with a new list.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private AssemblyRecyclerAdapter adapter;
    private ComicModel presenter;

    public MyCommentActivity() {
        presenter = new ComicModel(this);
    }

    @Override
    protected void initData() {
        setupToolbar(mToolbar, getString(R.string.new_comment));
        updateTitleLine();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AssemblyRecyclerAdapter(comments);
        adapter.addItemFactory(new MineCommentFactory());
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                loadComments();
            }

            @Override
            public void onLoadMore() {
                isRefreshing = false;
                loadComments();
            }
        });
        xRecyclerView.refresh();
    }

    private void loadComments() {
        // The page is fixed when the request starts. With pageNum 3, a refresh asks for page 1 and
        // a load-more asks for page 4.
        int requestedPage = isRefreshing ? 1 : pageNum + 1;
        presenter.getCommentList(new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleComments((CommentListBean) parser, response);
            }

            @Override
            protected void onError(ApiException e) {
                // loadComplete stops the refresh or load-more indicator on failure too, so it does
                // not keep spinning.
                xRecyclerView.loadComplete();
                showErrorPage();
            }

            protected void handleComments(CommentListBean commentListBean, BaseResponse response) {
                xRecyclerView.loadComplete();
                if (null != commentListBean && null != commentListBean.comments && null != comments) {

                    // The flag is read again when the response arrives. Clearing only on refresh
                    // keeps the earlier pages when a load-more appends.
                    if (!comments.isEmpty() && isRefreshing){//下拉刷新就清空已有数据
                        comments.clear();
                    }
                    comments.addAll(commentListBean.comments);
                    // pageNum moves forward only after a usable response, so a failed load-more
                    // asks for the same page next time.
                    pageNum = requestedPage;

                    adapter.notifyDataSetChanged();
                    // An empty list after a good response means there are no comments to show, so
                    // showError replaces the blank list.
                    if (comments.isEmpty()) {
                        showError();
                    }

                } else {
                    showErrorPage();
                }
            }
        }, requestedPage);
    }

    /**
     * The placeholder appears only while nothing is listed, so a failed load-more leaves the
     * comments already loaded on screen.
     */
    private void showErrorPage() {
        if (comments == null || comments.isEmpty()){
            showLoadingWithText("TODO $错误页面");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comic_normal_list;
    }
}
