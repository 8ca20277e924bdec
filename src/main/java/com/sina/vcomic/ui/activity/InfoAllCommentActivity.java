/*
 * Shows every comment on one news item as a paged list, lets the user post a comment and delete
 * one, and keeps the list in step with app-wide bus events. initData runs setup in a fixed order:
 * initToolbar sets news_id and api before loadComments(1) uses them, and initRecyclerView builds
 * the adapter over the shared items list. Refresh loads page 1 and load-more loads currentPage +
 * 1. Every handler edits items in place and then hands it back with adapter.setDataList.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.widget.statusbar.StatusBarUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.event.AppEvent;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.info.InfoCommentItemBean;
import com.sina.vcomic.bean.info.InfoCommentListBean;
import com.sina.vcomic.ui.callback.EmptyResultListener;
import com.sina.vcomic.ui.dialog.comment.CommentSendDialog;
import com.sina.vcomic.ui.factory.InfoCommentsFactory;
import com.sina.vcomic.ui.factory.TextFactory;
import com.sina.vcomic.ui.helper.ComicInteractionHelper;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.NewsApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.subscriber.ResultObserver;

public class InfoAllCommentActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.editText)
    EditText mEditText;
    private CommentSendDialog commentDialog;
    private NewsApi api;
    /**
     * The last page number the server reported (result.pageNum), not the page that was requested.
     * Load-more asks for this plus one.
     */
    private int currentPage = 1;
    private String news_id;


    /**
     * Backing list shared with the adapter. It holds InfoCommentItemBean rows, or a single Integer
     * 0 placeholder when there is nothing to show.
     */
    private List<Object> items = new ArrayList<>();
    private AssemblyRecyclerAdapter adapter;

    /**
     * initToolbar reads the id back under the same "NEWS_ID" key, so both must change together.
     */
    public static void start(Context context, String newsId) {
        Intent intent = new Intent(context, InfoAllCommentActivity.class);
        intent.putExtra("NEWS_ID", newsId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_details;
    }

    @Override
    protected void initData() {
        // Must run before loadComments, because it sets news_id and api.
        initToolbar();
        subscribeEvents();
        initRecyclerView();
        showLoading();
        loadComments(1);
    }

    private void subscribeEvents() {
        // Receives every object posted on the bus, but only an AppEvent of type 3, 4 or 6 acts.
        // Type 3 adds one to a comment's reply count, type 4 subtracts one, and type 6 removes the
        // comment.
        addDisposable(VcomicApplication.instance.getRxBus().subscribe((Consumer<Object>) event -> {
            if (event instanceof AppEvent) {
                if (((AppEvent) event).getType() == 3) {
                    updateReplyCount(event, true);
                } else if (((AppEvent) event).getType() == 4) {
                    updateReplyCount(event, false);
                } else if (((AppEvent) event).getType() == 6) {
                    //删除评论通知
                    removeCommentById(((AppEvent) event).getCommentId());
                }
            }

        }));
    }

    private void removeCommentById(String commentId) {
        // Returns without change on an empty id or an empty list. The size test repeats isEmpty.
        if (TextUtils.isEmpty(commentId) || items.isEmpty() || items.size() <= 0) {
            return;
        }
        int i = 0;
        for (; i < items.size(); i++) {
            Object object = items.get(i);
            // Stops at the first matching comment. The Integer placeholder fails the instanceof
            // test and is skipped.
            if (object instanceof InfoCommentItemBean && ((InfoCommentItemBean) object).comment_id.equals(commentId)) {
                break;
            }
        }
        // i equals the list size when no comment matched, so nothing is removed
        if (items.size() > i) {
            items.remove(i);
        }
        if (adapter != null) {
            // If the removal emptied the list, the placeholder 0 is put back and load-more is
            // switched off. This check sits inside the adapter null test, so without an adapter no
            // placeholder is added.
            if (items.size() == 0) {
                items.add(0);
                if (mRecyclerView != null) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
            }
            adapter.setDataList(items);
        }
    }

    private void updateReplyCount(Object event, boolean isPlus) {
        String commentId = ((AppEvent) event).getCommentId();
        if (TextUtils.isEmpty(commentId) || items.isEmpty() || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof InfoCommentItemBean) {
                InfoCommentItemBean bean = (InfoCommentItemBean) o;
                if (bean.comment_id.equals(commentId)) {
                    // Example: reply_numInt 0 with isPlus false gives -1, which the next line
                    // clamps to 0. Unlike removeCommentById, the loop updates every matching
                    // entry, not only the first.
                    int count = isPlus ? bean.reply_numInt + 1 : bean.reply_numInt - 1;
                    count = count < 0 ? 0 : count;
                    bean.reply_numInt = count;
                }
            }
        }
        if (adapter != null) {
            adapter.setDataList(items);
        }
    }


    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new AssemblyRecyclerAdapter(items);
        // Registers two factories: TextFactory, and a comment factory that shows delete and reply.
        // The delete callback gets the bean and its adapter position.
        adapter.addItemFactory(new TextFactory());
        InfoCommentsFactory factory = new InfoCommentsFactory().setShowDelete(true).setShowReply(true);
        factory.setOnDeleteListener((bean, position) -> deleteComment(bean, position));
        adapter.addItemFactory(factory);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnabled(true);
        // Load-more starts off and is switched on only after a non-null page arrives in
        // handleComments.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadComments(1);
            }

            @Override
            public void onLoadMore() {
                // Example: once page 2 has loaded, currentPage is 2, so this asks for page 3.
                loadComments(currentPage + 1);
            }
        });
    }

    private void loadComments(int page) {
        // The observer captures page, so each callback can tell a refresh (page 1) from a
        // load-more and end the matching spinner.
        api.loadNewsComments(news_id, page, new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                // The parsed result is cast to InfoCommentListBean. A null result takes the else
                // branch below.
                handleComments((InfoCommentListBean) result, response);
            }

            protected void handleComments(InfoCommentListBean result, BaseResponse response) {
                if (result != null) {
                    hideEmptyLayout();
                    mRecyclerView.setLoadingMoreEnabled(true);
                    List<InfoCommentItemBean> commentList = result.commentList;
                    // An empty page turns paging off. On page 1 the list is replaced by the
                    // placeholder.
                    if (commentList == null || commentList.isEmpty()) {
                        mRecyclerView.setLoadingMoreEnabled(false);
                        if (page == 1) {
                            mRecyclerView.refreshComplete();
                            items.clear();
                            items.add(0);
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }

                    } else {
                        if (page == 1) {
                            mRecyclerView.refreshComplete();
                            items.clear();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                        items.addAll(result.commentList);
                    }
                    // Example: pageNum 3 with pageTotal 3 sets no-more, while pageNum 2 of 3
                    // leaves paging open.
                    mRecyclerView.setNoMore(result.pageNum >= result.pageTotal);
                    adapter.setDataList(items);
                    // Taken from the response rather than the requested page, so the next
                    // load-more follows the server's numbering.
                    currentPage = result.pageNum;

                } else {
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                        // A null result on refresh keeps the existing comments and adds the
                        // placeholder only when the list is empty.
                        if (items.size() == 0) {
                            items.add(0);
                        }
                        adapter.setDataList(items);
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            protected void onError(ApiException ex) {
                mRecyclerView.setLoadingMoreEnabled(false);
                // With nothing shown, the error text goes to the full-screen loading view, and
                // onRetryClick reloads page 1 from there. Otherwise the existing rows stay, a
                // toast shows the message and the spinner is ended.
                if (items.isEmpty()) {
                    showLoadingWithText(ex.getMessage());
                } else {
                    ToastUtil.showShortToast(InfoAllCommentActivity.this, ex.getMessage());
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }


    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadComments(1);
    }


    private void initToolbar() {
        StatusBarUtils.setDarkMode(getWindow(), true);
        setupToolbar(mToolbar, "全部评论");
        news_id = getIntent().getStringExtra("NEWS_ID");
        api = new NewsApi(this);
        initEditText();
    }

    private void initEditText() {
        // Focus is disabled, so the field never takes typing itself and a tap only opens the send
        // dialog.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setOnClickListener(v -> {
            // The dialog is created once and reused. The comment type and submitter are set again
            // on every tap, after show.
            if (commentDialog == null) {
                commentDialog = new CommentSendDialog();
            }
            commentDialog.show(getFragmentManager(), CommentSendDialog.class.getSimpleName());
            commentDialog.setCommentType(4);
            // Only the comment text is used: the other submitter arguments are dropped and news_id
            // is sent in their place.
            commentDialog.setSubmitter((comicId, commentText, spoil, commentType) -> postComment(commentText));
        });
    }

    private void postComment(String commentText) {
        ComicInteractionHelper.updateComicStatus(api,
                news_id,
                commentText,
                new EmptyResultListener() {
                    @Override
                    public void onSuccess() {
                        // On success the dialog is dismissed and cleared, page 1 is reloaded so
                        // the new comment appears, and two AppEvents (types 0 and 9) carry news_id
                        // to other subscribers.
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                            commentDialog.clear();
                        }
                        ToastUtil.showShortToast(InfoAllCommentActivity.this, "评论成功");
                        loadComments(1);
                        VcomicApplication.instance.getRxBus().post(new AppEvent().setNewsId(0, news_id));
                        VcomicApplication.instance.getRxBus().post(new AppEvent().setNewsId(9, news_id));

                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the dialog is dismissed without calling clear.
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                        }
                        ToastUtil.showShortToast(InfoAllCommentActivity.this, msg);
                    }
                });
    }


    private void deleteComment(InfoCommentItemBean bean, int position) {
        String comment_id = bean.comment_id;
        // The request runs only when the confirmation dialog's button listener fires.
        DialogHelper.showDialog(mContext,
                mContext.getResources().getString(R.string.delete_comment),
                (dialog, which) -> ComicInteractionHelper
                        .toggleLikeStatus(api,
                                comment_id,
                                new EmptyResultListener() {
                                    @Override
                                    public void onError(String msg) {
                                        ToastUtil.showShortToast(mContext, "删除失败");
                                    }

                                    @Override
                                    public void onStart() {
                                        // Handling of the outcome sits in onStart: this toast, two
                                        // bus events (type 1 with the news id, type 8 with the
                                        // comment id) and the row removal happen here. onError
                                        // only shows a toast.
                                        ToastUtil.showShortToast(mContext, "删除成功");
                                        VcomicApplication.instance.getRxBus().post(new AppEvent().setNewsId(1, bean.news_id));
                                        VcomicApplication.instance.getRxBus().post(new AppEvent().setCommentId(8, bean.comment_id));
                                        // Removes by the adapter position captured when delete was
                                        // tapped, not by comment id.
                                        removeItem(position);
                                    }
                                }));
    }

    private void removeItem(int position) {
        // A position at or beyond the list size is ignored. As in removeCommentById, an emptied
        // list gets the placeholder back and load-more is switched off.
        if (items != null && items.size() > position) {
            items.remove(position);
            if (adapter != null) {
                if (items.size() == 0) {
                    items.add(0);
                    if (mRecyclerView != null) {
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                }
                adapter.setDataList(items);
            }
        }
    }

}
