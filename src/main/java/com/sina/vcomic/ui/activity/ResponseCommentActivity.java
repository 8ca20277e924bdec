/*
 * Shows the replies to one comment. The comment arrives in the intent and is shown as a header
 * row, and ComicApi loads its reply list into an AssemblyRecyclerAdapter below it. The comments
 * field is the list shown: refreshList redraws from it, sets the toolbar title from its size and
 * toggles the header's empty hint. Sending a reply reloads the list and posts a CommentEvent, and
 * a deleted-reply event on the RxBus removes matching rows. When refreshList finds the list empty,
 * it opens the reply dialog by itself.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.CommentEvent;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.comment.CommentBean;
import com.sina.vcomic.bean.comment.CommentListBean;
import com.sina.vcomic.ui.callback.EmptyResultListener;
import com.sina.vcomic.ui.dialog.comment.CommentSendDialog;
import com.sina.vcomic.ui.factory.ComicCommentsFactory;
import com.sina.vcomic.ui.factory.CommentsResponseHeaderFactory;
import com.sina.vcomic.ui.helper.ComicInteractionHelper;
import com.sina.vcomic.widget.xRv.XRecyclerView;
import com.sina.vcomic.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

/**
 * 回复详情
 */
public class ResponseCommentActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.editText)
    EditText mEditText;
    @BindView(R.id.commentRootView)
    LinearLayout mCommentRootView;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    private CommentSendDialog commentDialog;
    private ComicApi presenter;
    private String commentId;
    private String objectId;
    /**
     * Starts as the bean's reply_list_size, but updateToolbarTitle overwrites it with the list
     * size whenever the list is non-null.
     */
    private int replyCount;
    private String replyCountText;
    private CommentBean commentBean;
    /**
     * Reassigned to the server's list after a load, and that new list is handed to the adapter
     * through setDataList.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private AssemblyRecyclerAdapter adapter;
    /**
     * Created in initRecyclerView; the load callbacks and refreshList call it, so they rely on
     * initRecyclerView having run first.
     */
    private CommentsResponseHeaderFactory headerFactory = null;

    public static void start(Context context, CommentBean commentBean) {
        Intent intent = new Intent(context, ResponseCommentActivity.class);
        intent.putExtra("COMMENT_BEAN", commentBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_details;
    }

    @Override
    protected void initData() {
        presenter = new ComicApi(this);
        // The bean must be in the extra under COMMENT_BEAN. Its ids drive the reply request and
        // the reply target, and it is also the header row's data.
        commentBean = (CommentBean) getIntent().getSerializableExtra("COMMENT_BEAN");
        commentId = commentBean.comment_id;
        objectId = commentBean.object_id;
        replyCount = commentBean.reply_list_size;

        // The list is still empty here, so the title first reads 暂无回复 until replies load.
        updateToolbarTitle();
        setupCommentInput();
        // initRecyclerView must come before loadResponses, since the response callbacks use
        // adapter and headerFactory.
        initRecyclerView();
        loadResponses();
        subscribeEvents();
    }

    private void subscribeEvents() {
        addDisposable(VcomicApplication.instance.getRxBus().subscribe(event -> {
            if (event instanceof CommentBean) {
                CommentBean bean = (CommentBean) event;
                // 102: 回复被删除
                if (bean.EVENT_TAG == 102 &&
                        comments != null && comments.size() > 0) {
                    Iterator<CommentBean> iterator = comments.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(bean)) {
                            iterator.remove();
                            refreshList();
                        }
                    }
                }
            }
        }));
    }

    private void loadResponses() {
        presenter.loadReplyList(commentId, new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse resultInfo) {
                showComments(((CommentListBean) parser), resultInfo);
            }

            // The parameter shadows the field, so the field is reached as
            // ResponseCommentActivity.this.comments. A null or empty response keeps the old list;
            // otherwise the old list is cleared and the field points at the server's list.
            protected void showComments(CommentListBean comments, BaseResponse resultInfo) {
                hideEmptyLayout();
                mRecyclerView.refreshComplete();
                if (comments != null && comments.comments.size() > 0) {
                    ResponseCommentActivity.this.comments.clear();
                    ResponseCommentActivity.this.comments = comments.comments;
                }
                refreshList();
            }

            @Override
            protected void onError(ApiException e) {
                hideEmptyLayout();
                mRecyclerView.refreshComplete();
                // Here comments is the field. With nothing loaded, the header shows its empty
                // hint; with replies already shown, only the error is toasted.
                if (comments.isEmpty()) {
                    comments.clear();
                    headerFactory.setShowEmptyHint(true);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(ResponseCommentActivity.this, e.getMessage());
                }
            }
        });
    }

    /**
     * Example: after a load of 3 replies the title becomes 3条回复, the adapter gets the list and the
     * empty hint is hidden; with 0 replies the title is 暂无回复 and the reply dialog opens.
     */
    private void refreshList() {
        updateToolbarTitle();
        if (!comments.isEmpty()) {
            adapter.setDataList(comments);
        } else {
            showReplyDialog();
        }
        headerFactory.setShowEmptyHint(comments.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void updateToolbarTitle() {
        if (comments != null) {
            replyCount = comments.size();
        }
        if (replyCount > 0) {
            replyCountText = replyCount + "条回复";
        } else {
            replyCountText = "暂无回复";
        }
        setupToolbar(mToolbar, replyCountText);
    }

    private void setupCommentInput() {
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        // The field is non-focusable and acts like a button: a tap opens the reply dialog instead
        // of the keyboard.
        mEditText.setHint("回复");
        mEditText.setOnClickListener(view -> showReplyDialog());
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AssemblyRecyclerAdapter(comments);
        if (headerFactory == null) {
            headerFactory = new CommentsResponseHeaderFactory();
        }
        // The original comment is the fixed header, and the item factory draws each reply with its
        // own replies hidden.
        adapter.addHeaderItem(headerFactory, commentBean);
        adapter.addItemFactory(new ComicCommentsFactory().setShowReplies(false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        // Pull-to-refresh re-runs loadResponses; load-more is off, so onLoadMore does nothing.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadResponses();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void showReplyDialog() {
        // One dialog is reused; type 2 and the submitter are set again after each show.
        if (commentDialog == null) {
            commentDialog = new CommentSendDialog();
        }
        commentDialog.show(getFragmentManager(), CommentSendDialog.class.getSimpleName());
        commentDialog.setCommentType(2);
        commentDialog.setSubmitter((commentType, content, isAnonymous, isForward) -> {
            //回复
            if (commentType == 2) {
                ComicInteractionHelper.sendReply(presenter, content, objectId, commentId, isAnonymous, isForward, new EmptyResultListener() {
                    @Override
                    public void onSuccess() {
                        // Success reloads the list, posts a CommentEvent with type 5 for other
                        // RxBus subscribers, and dismisses and clears the dialog.
                        loadResponses();
                        VcomicApplication.instance.getRxBus().post(new CommentEvent().setEventType(5));
                        ToastUtil.showShortToast(ResponseCommentActivity.this, "回复成功");
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                            commentDialog.clear();
                        }
                    }

                    @Override
                    public void onError(String s) {
                        ToastUtil.showShortToast(ResponseCommentActivity.this, "回复失败");
                        // On failure the dialog closes but keeps its text.
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                        }
                    }
                });
            }
        });
    }
}
