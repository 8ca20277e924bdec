/*
 * Shows all comments on one Weibo post in a vertical list loaded through WeiboCommentApi, and lets
 * the user post a new comment through CommentSendDialog. Paging works by cursor: page 1 resets
 * maxId to 0, and each non-empty load sets it to the id of the last item shown. After a successful
 * post, an empty PreviewCommentBean goes out on the RxBus and page 1 reloads.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.preview.PreviewCommentBean;
import com.sina.vcomic.bean.preview.PreviewCommentItemBean;
import com.sina.vcomic.ui.callback.EmptyResultListener;
import com.sina.vcomic.ui.dialog.comment.CommentSendDialog;
import com.sina.vcomic.ui.factory.PreviewCommentsFactory;
import com.sina.vcomic.ui.helper.ComicInteractionHelper;
import com.sina.vcomic.widget.statusbar.StatusBarUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.util.WeiboCommentApi;
import com.sina.vcomic.widget.xRv.XRecyclerView;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class PreviewCommentActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.editText)
    EditText mEditText;
    private CommentSendDialog sendDialog;
    /**
     * Requested per call; since later pages drop their first entry, a full follow-up page adds 10
     * rows while page 1 adds up to 11.
     */
    private int pageSize = 11;
    private int feedType = 1;
    /**
     * weibo_id comes from the Intent, and maxId is the paging cursor rewritten by loadPage;
     * sinceId stays 0 throughout this class.
     */
    private long weibo_id, sinceId = 0, maxId = 0;

    public static void launch(Context context, long weiboId) {
        Intent intent = new Intent(context, PreviewCommentActivity.class);
        intent.putExtra("WEIBO_ID", weiboId);
        context.startActivity(intent);
    }

    private AssemblyRecyclerAdapter adapter;
    private List<PreviewCommentItemBean> items = new ArrayList<>();
    private int currentPage = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_details;
    }

    @Override
    protected void initData() {
        setupWindowAndToolbar();
        setupRecyclerView();
        setupCommentInput();
        showLoading();
        loadPage(1);
    }

    private void setupCommentInput() {
        // The field cannot take focus, so a tap opens the send dialog through the click listener
        // instead of raising the keyboard here.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setOnClickListener(v -> {
            // The dialog is created once and reused, and each tap replaces its comment type and
            // submitter.
            if (sendDialog == null) {
                sendDialog = new CommentSendDialog();
            }
            sendDialog.show(getFragmentManager(), CommentSendDialog.class.getSimpleName());
            sendDialog.setCommentType(3);
            sendDialog.setSubmitter((source, text, statusId, replyId) -> {
                // Sends the typed text with the post id turned into a string.
                ComicInteractionHelper.shareToWeibo(PreviewCommentActivity.this,text, weibo_id + "", new EmptyResultListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showShortToast(PreviewCommentActivity.this, "评论成功");
                        VcomicApplication.instance.getRxBus().post(new PreviewCommentBean());

                        // The reload runs only while the dialog reference exists, and it restarts
                        // from page 1 so the list is rebuilt with the cursor reset.
                        if (sendDialog != null) {
                            sendDialog.dismiss();
                            sendDialog.clear();
                            loadPage(1);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showShortToast(PreviewCommentActivity.this, "评论失败");
                        if (sendDialog != null) {
                            sendDialog.dismiss();
                        }
                    }
                });
            });
        });
    }

    private void setupWindowAndToolbar() {
        StatusBarUtils.setDarkMode(getWindow(), true);
        setupToolbar(mToolbar, "全部评论");
        // A missing extra leaves the id at 0.
        weibo_id = getIntent().getLongExtra("WEIBO_ID", 0);
        updateTitleLine();
    }

    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Load-more is on from the start, and onLoadMore asks for currentPage plus one.
        mRecyclerView.setLoadingMoreEnabled(true);
        adapter = new AssemblyRecyclerAdapter(items);
        adapter.addItemFactory(new PreviewCommentsFactory());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                loadPage(currentPage+1);
            }
        });
    }

    private void loadPage(final int page) {
        // Resetting the cursor makes a refresh start over instead of continuing after the last
        // loaded comment.
        if (page == 1) maxId = 0;
        WeiboCommentApi.getInstance().loadComments(PreviewCommentActivity.this, weibo_id, sinceId, maxId, pageSize, feedType, new WeiboCommentApi.CommentCallback() {
            @Override
            public void onCommentsLoaded(PreviewCommentBean commentBean) {
                if (null != commentBean && commentBean.mCommentList.size()>0) {
                    hideEmptyLayout();
                    currentPage = page;
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                        items.clear();
                        items.addAll(commentBean.mCommentList);
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // follow-up pages drop their first entry
                        commentBean.mCommentList.remove(0);
                        // For example, a follow-up response of 11 comments adds 10 here; a
                        // response of exactly one adds nothing but still ends the load-more
                        // spinner.
                        items.addAll(commentBean.mCommentList);
                    }
                    adapter.setDataList(items);
                    currentPage = page;
                    // The list is non-empty at this point, and the last comment's id becomes the
                    // cursor for the next page.
                    maxId = items.get(items.size() - 1).id;
                    // A next_cursor of 0 marks the end of the comments.
                    mRecyclerView.setNoMore(commentBean.next_cursor == 0);
                } else {
                    // An empty result with nothing loaded yet shows the error layout; otherwise
                    // the list is kept and a toast explains the empty page.
                    if (items.isEmpty()) {
                        showError();
                    } else {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        ToastUtil.showShortToast(PreviewCommentActivity.this, getResources().getString(R.string.empty_normal));
                    }
                }
            }

            @Override
            public void onCommentsFailed(WeiboException e) {
                // A failure with an empty list shows the message full screen; otherwise the
                // spinners stop and the list stays.
                if (items.isEmpty()) {
                    showLoadingWithText(e.getMessage());
                } else {
                    hideEmptyLayout();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    ToastUtil.showShortToast(PreviewCommentActivity.this, e.getMessage());
                }
            }
        });
    }

    /**
     * A retry restarts from page 1, which also resets the maxId cursor.
     */
    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadPage(1);
    }
}
