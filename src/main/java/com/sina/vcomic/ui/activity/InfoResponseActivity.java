/*
 * Shows one comment and its replies as a single list, and lets the user reply to the comment or
 * delete the comment or a reply. initData reads the comment passed through start, builds the list
 * and loads page 1. Each load result rebuilds or extends the shared items list, stores the
 * returned page number and total in page and replyCount, and refreshes the toolbar title. items
 * holds the comment at index 0, an Integer 0 row for the title factory at index 1, then the
 * replies, so a size of 2 means there are no replies. Sending and deleting go through
 * ComicInteractionHelper and announce results as AppEvents on the application RxBus.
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
import com.sina.vcomic.event.AppEvent;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.info.InfoCommentItemBean;
import com.sina.vcomic.bean.info.InfoCommentListBean;
import com.sina.vcomic.ui.callback.EmptyResultListener;
import com.sina.vcomic.ui.callback.ExtendedResultListener;
import com.sina.vcomic.ui.dialog.comment.CommentSendDialog;
import com.sina.vcomic.ui.factory.InfoCommentsFactory;
import com.sina.vcomic.ui.factory.InfoResponseTitleFactory;
import com.sina.vcomic.ui.helper.ComicInteractionHelper;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.widget.statusbar.StatusBarUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.NewsApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * 资讯评论列表
 *
 */

public class InfoResponseActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.editText)
    EditText mEditText;
    private AssemblyRecyclerAdapter adapter;
    /**
     * Backs the adapter: the comment from the intent sits at index 0, the Integer 0 title row at
     * index 1, and replies follow, so three replies give a size of 5.
     */
    private List<Object> items = new ArrayList<>();
    private NewsApi commentApi;
    private CommentSendDialog commentDialog;
    private InfoCommentItemBean commentBean;
    /**
     * Holds the last page number reported by the server, not the page that was requested;
     * onLoadMore asks for page + 1.
     */
    private int page = 1;
    /**
     * Holds the reply total shown in the title. Each load sets it from rowsTotal, and a send or
     * delete adjusts it by one locally so the title changes before the next load.
     */
    private int replyCount;
    /**
     * Id of the comment whose replies are listed; it stays null if the intent carried no comment.
     */
    private String commentId;
    private InfoResponseTitleFactory titleFactory;

    /**
     * 跳转评论回复详情
     */
    public static void start(Context context, InfoCommentItemBean commentItemBean) {
        // The bean travels as a Serializable extra under the key that init reads back.
        Intent intent = new Intent(context, InfoResponseActivity.class);
        intent.putExtra("COMMENT_BEAN", commentItemBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_details;
    }

    @Override
    protected void initData() {
        init();
        initRecyclerView();
        loadComments(1);
    }

    private void init() {
        setupToolbar(mToolbar, "回复详情");
        StatusBarUtils.setDarkMode(getWindow(), true);

        // The comment is added before any load so that it is at index 0 even before the first
        // response arrives. Without it items stays empty, and errors then show in the empty layout
        // instead of a toast.
        commentBean = (InfoCommentItemBean) getIntent().getSerializableExtra("COMMENT_BEAN");
        if (commentBean != null) {
            commentId = commentBean.comment_id;
            items.add(commentBean);//第一条数据为commentBean
        }
        commentApi = new NewsApi(this);

        bindEditText();
    }

    private void bindEditText() {
        // Focus is turned off so that a tap opens the comment dialog instead of the soft keyboard,
        // and the typing happens in the dialog.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setOnClickListener(view -> {
            if (commentDialog == null) {
                commentDialog = new CommentSendDialog();
            }
            // One dialog is reused across taps. The submitter is set again after each show and
            // passes only the topic text on to sendReply.
            commentDialog.show(getFragmentManager(), CommentSendDialog.class.getSimpleName());
            commentDialog.setCommentType(4);
            commentDialog.setSubmitter((type, topic, situationId, selection) -> {
                sendReply(topic);
            });
        });
    }

    private void updateTitle() {
        // For example, replyCount 3 gives "3条回复", while zero or a negative count left by local
        // decrements gives "暂无回复".
        String title = replyCount > 0
                ? replyCount + "条回复"
                : "暂无回复";
        setupToolbar(mToolbar, title);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AssemblyRecyclerAdapter(items);
        //头部
        titleFactory = new InfoResponseTitleFactory();
        adapter.addItemFactory(titleFactory);
        //评论item
        adapter.addItemFactory(new InfoCommentsFactory()
                .setShowFirstDivider(false)
                .setShowReplyNum(false)
                .setClickToReply(false)
                .setDeleteListener((commentItemBean, i) -> {
                    DialogHelper.showDialog(mContext, mContext.getResources()
                            .getString(R.string.delete_comment), (dialogInterface, j) -> deleteComment(commentItemBean, i));
                }));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnabled(true);
        // Load-more stays off until a load succeeds, so scrolling can't ask for a next page before
        // page 1 has set page.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadComments(1);
            }

            @Override
            public void onLoadMore() {
                loadComments(page + 1);
            }
        });
    }

    /**
     * The page parameter hides the field, so inside the observer page means the requested page.
     * Only the explicit InfoResponseActivity.this.page assignment updates the field.
     */
    private void loadComments(int page) {
        commentApi.loadNewsReplies(commentId, page, new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser e, BaseResponse response) {
                InfoCommentListBean commentListBean = (InfoCommentListBean) e;
                handleComments(commentListBean, response);
            }

            protected void handleComments(InfoCommentListBean commentListBean,
                                          BaseResponse response) {
                // Any non-null result clears the empty layout and turns load-more back on; the
                // branches below may turn it off again.
                if (commentListBean != null) {
                    hideEmptyLayout();
                    mRecyclerView.setLoadingMoreEnabled(true);
                    //处理无更多
                    if (commentListBean.commentList != null && !commentListBean.commentList.isEmpty()) {
                        // A first page with replies rebuilds items from the comment and the
                        // Integer 0 row, which drops replies from an earlier load before the new
                        // ones are appended.
                        if (page == 1) {
                            mRecyclerView.refreshComplete();
                            items.clear();
                            items.add(commentBean);
                            items.add(0);
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                        items.addAll(commentListBean.commentList);
                        // For example, pageNum 2 of pageTotal 2 marks the list as having no more
                        // pages.
                        mRecyclerView.setNoMore(commentListBean.pageNum >=
                                commentListBean.pageTotal);
                    } else {
                        // An empty page ends paging. On page 1 the Integer 0 row is added only
                        // when items holds just the comment, so repeated empty refreshes never add
                        // a second title row.
                        mRecyclerView.setLoadingMoreEnabled(false);
                        if (page == 1) {
                            if (items.size() == 1) {
                                items.add(0);
                            }
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                    // A size of 2 means only the comment and the title row are present, so the
                    // title factory shows its empty hint.
                    titleFactory.setShowEmptyHint(items.size() == 2);
                    adapter.setDataList(items);
                    // Stores the server's page number in the field, which the parameter otherwise
                    // hides.
                    InfoResponseActivity.this.page = commentListBean.pageNum;
                    replyCount = commentListBean.rowsTotal;
                    updateTitle();
                } else {
                    // With no result at all the list is kept as it is, except that a lone comment
                    // gets its title row so the empty hint can show.
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    //无数据
                    if (items.size() == 1) {
                        items.add(0);
                        titleFactory.setShowEmptyHint(items.size() == 2);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                mRecyclerView.setLoadingMoreEnabled(false);
                // items is empty only when the intent carried no comment, so nothing is on screen
                // and the error goes to the empty layout.
                if (items.isEmpty()) {
                    //空布局页面展示错误信息
                    showLoadingWithText(e.getMessage());
                } else {
                    //刷新列表失败不显示空布局，复用之前数据，弹出吐司
                    ToastUtil.showShortToast(InfoResponseActivity.this, e.getMessage());
                    // Here page is the requested page, so the matching refresh or load-more
                    // indicator is the one stopped.
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }

    private void deleteComment(InfoCommentItemBean commentItemBean, int position) {
        // Position 0 is the comment itself, identified by comment_id; its listener posts a news
        // event and a comment event, shows a toast and finishes this screen in onStart. Any other
        // position is a reply, identified by reply_id, and is removed from the list in onFinish.
        if (position == 0) {
            ComicInteractionHelper.toggleLikeStatus(commentApi, commentItemBean.comment_id,
                    new ExtendedResultListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtil.showShortToast(InfoResponseActivity.this, "删除失败");
                        }

                        @Override
                        public void onStart() {
                            VcomicApplication.instance.getRxBus().post(new AppEvent().setNewsEvent(1, commentItemBean.news_id));
                            VcomicApplication.instance.getRxBus().post(new AppEvent().setCommentEvent(6, commentItemBean.comment_id));
                            ToastUtil.showShortToast(InfoResponseActivity.this, "删除成功");
                            finish();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        } else {
            ComicInteractionHelper.updateCollectStatus(commentApi, commentItemBean.reply_id,
                    new EmptyResultListener() {
                        @Override
                        public void onError(String msg) {
                            ToastUtil.showShortToast(InfoResponseActivity.this, "删除失败");
                        }

                        @Override
                        public void onFinish() {
                            // Posts a reply event for the parent comment, then drops the row
                            // locally instead of reloading.
                            VcomicApplication.instance.getRxBus().post(new AppEvent().setReplyEvent(4, commentItemBean.comment_id));
                            ToastUtil.showShortToast(InfoResponseActivity.this, "删除成功");
                            removeItem(position);
                        }
                    });
        }
    }

    private void removeItem(int position) {
        // The size check ignores a position that is no longer in the list.
        if (items.size() > position) {
            items.remove(position);
            if (mRecyclerView != null) {
                mRecyclerView.setLoadingMoreEnabled(false);
            }
            // For example, removing the only reply from [comment, 0, reply] leaves a size of 2, so
            // the empty hint appears.
            if (items.size() == 2 && titleFactory != null) {
                titleFactory.setShowEmptyHint(true);
            }
            if (adapter != null) {
                adapter.setDataList(items);
            }
            // The count is lowered locally, so the title updates without a reload.
            replyCount = replyCount - 1;
            updateTitle();
        }
    }

    private void sendReply(String text) {
        // The reply is posted against commentId, the comment this screen shows.
        ComicInteractionHelper.updateFollowStatus(commentApi, commentId, text,
                new EmptyResultListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showShortToast(InfoResponseActivity.this, "回复成功");
                        VcomicApplication.instance.getRxBus().post(new AppEvent().setReplyEvent(3, commentId));
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                            commentDialog.clear();
                        }
                        // The count and title change at once, then page 1 is reloaded. The reload
                        // rebuilds items with the new reply and resets replyCount from rowsTotal.
                        replyCount = replyCount + 1;
                        updateTitle();
                        loadComments(1);
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the dialog is closed, but clear is not called.
                        ToastUtil.showShortToast(InfoResponseActivity.this, msg);
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                        }
                    }
                });
    }
}
