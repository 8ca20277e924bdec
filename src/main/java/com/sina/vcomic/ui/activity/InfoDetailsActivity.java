/*
 * Shows one news item followed by its paged comment list, and keeps that list, the item's comment
 * count and its like state in step with server replies and app-wide bus events. initData wires the
 * views, builds the adapter, loads page 1 and then subscribes to the bus. The shared items list
 * normally holds the news item at index 0, an Integer marker row at index 1 and comments from
 * index 2 on, which is why a size of 2 means no comments. Comment loads, likes, posts and deletes
 * all go through the NewsApi made in initView, and each result edits items and hands it back to
 * the adapter.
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
import com.sina.vcomic.event.AppEvent;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.info.InfoCommentItemBean;
import com.sina.vcomic.bean.info.InfoCommentListBean;
import com.sina.vcomic.bean.info.InfoItemBean;
import com.sina.vcomic.ui.callback.CountCallback;
import com.sina.vcomic.ui.callback.EmptyResultListener;
import com.sina.vcomic.ui.dialog.comment.CommentSendDialog;
import com.sina.vcomic.ui.factory.InfoCommentsFactory;
import com.sina.vcomic.ui.factory.InfoFactory;
import com.sina.vcomic.ui.factory.InfoTitleFactory;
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
 */
public class InfoDetailsActivity extends BaseActivity {

    /**
     * Filled in by InfoDetailsActivity_ViewBinding from the toolbar, recyclerView and editText
     * ids, so these are null until binding runs and again after unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.editText)
    EditText mEditText;

    private AssemblyRecyclerAdapter adapter;
    /**
     * Backing list shared with the adapter; every handler below edits this list in place and then
     * pushes it back to the adapter.
     */
    private List<Object> items = new ArrayList<>();
    private InfoItemBean infoItem;

    /**
     * Last page number reported by the server; onLoadMore asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Taken from the intent's item in initView; it stays null when no item was passed and is then
     * sent as-is with every request.
     */
    private String news_id;
    private NewsApi newsApi;

    //评论、回复框
    private CommentSendDialog commentDialog;
    /**
     * Kept so the handlers can switch its empty-comments hint when only the item and marker rows
     * remain.
     */
    private InfoTitleFactory titleFactory;

    /**
     * The item travels under the INFO_ITEM_BEAN key, which initView reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, InfoItemBean item) {
        Intent starter = new Intent(context, InfoDetailsActivity.class);
        starter.putExtra("INFO_ITEM_BEAN", item);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_details;
    }

    @Override
    protected void initData() {
        // Order matters: initView sets infoItem, news_id and newsApi, which the adapter callbacks
        // and loadComments use, and the adapter must exist before the first load fills it.
        initView();
        initRecyclerView();
        showLoading();
        loadComments(1);
        subscribeEvents();
    }

    //接收观察者事件
    private void subscribeEvents() {
        // Registered through addDisposable; each AppEvent is matched by its integer type, and
        // other types or non-AppEvent objects are ignored.
        addDisposable(VcomicApplication.instance
            .getRxBus().subscribe((Object o) -> {
                if (o instanceof AppEvent) {
                    //评论回复数+1
                    if (((AppEvent) o).getType() == 3) {
                        updateReplyCount(o, true);
                    } else if (((AppEvent) o).getType() == 4) {
                        //评论回复数-1
                        updateReplyCount(o, false);
                    } else if (((AppEvent) o).getType() == 6) {
                        // Types 6 and 8 both take the event content as the id of a comment to drop
                        // from the list.
                        removeComment(((AppEvent) o).getContent());
                    } else if (((AppEvent) o).getType() == 8) {
                        removeComment(((AppEvent) o).getContent());
                    } else if (((AppEvent) o).getType() == 9) {
                        //更新评论数
                        if (infoItem != null) {
                            // comment_num is a string, so it is parsed, raised by one and rebuilt;
                            // a non-numeric value makes Integer.valueOf throw
                            // NumberFormatException. Page 1 is then reloaded so the new comment
                            // shows.
                            infoItem.comment_num = "" +
                                (Integer.valueOf(infoItem.comment_num) + 1);
                            loadComments(1);
                        }
                    }
                }
        }));
    }

    //删除评论、回复
    private void removeComment(String commentId) {
        // Does nothing for an empty id or an empty list. Otherwise the count drops by one and is
        // clamped at zero, e.g. "1" becomes "0" and "0" stays "0", even when no row matches the
        // id.
        if (!TextUtils.isEmpty(commentId) && items != null && items.size() > 0) {
            //更新评论数
            int nums = Integer.valueOf(infoItem.comment_num) - 1;
            if (nums <= 0) {
                nums = 0;
            }
            infoItem.comment_num = "" + nums;

            int index = -1;
            // Scans every row without stopping at a hit, so if the id appears twice the last
            // matching index is removed; only comment rows are compared, so the item and marker
            // rows are skipped.
            for (int i = 0; i < items.size(); ++i) {
                Object obj = items.get(i);
                if (obj instanceof InfoCommentItemBean) {
                    InfoCommentItemBean itemBean = (InfoCommentItemBean) obj;
                    if (itemBean.comment_id.equals(commentId)) {
                        index = i;
                    }
                }
            }
            if (index >= 0 && items.size() > index) {
                items.remove(index);
            }
            if (adapter != null) {
                // Two rows left means only the item and marker remain, so paging is turned off and
                // the empty hint shown.
                if (items.size() == 2) {
                    //说明没有评论了
                    if (mRecyclerView != null) {
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                    if (titleFactory != null) {
                        titleFactory.setShowEmptyHint(true);
                    }
                }
                adapter.setDataList(items);
            }
        }
    }

    //更新评论回复个数
    private void updateReplyCount(Object o, boolean add) {
        String commentId = ((AppEvent) o).getContent();
        // Every comment row with a matching id has reply_numInt moved by one in the given
        // direction and floored at zero, e.g. 0 with add false stays 0; the whole adapter is then
        // refreshed because the changed position is not kept.
        if (!TextUtils.isEmpty(commentId) && !items.isEmpty() && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                Object obj = items.get(i);
                if (obj instanceof InfoCommentItemBean) {
                    InfoCommentItemBean itemBean = (InfoCommentItemBean) obj;
                    if (itemBean.comment_id.equals(commentId)) {
                        int replyNums;
                        if (add) {
                            replyNums = itemBean.reply_numInt + 1;
                        } else {
                            replyNums = itemBean.reply_numInt - 1;
                        }
                        if (replyNums < 0) {
                            replyNums = 0;
                        }
                        itemBean.reply_numInt = replyNums;
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter wraps this same items list, so later edits to items show up once the adapter
        // is refreshed.
        adapter = new AssemblyRecyclerAdapter(items);
        //资讯标题、内容
        adapter.addItemFactory(new InfoFactory(this)
            .setDetailEnabled(false)
            .setFavListener(new CountCallback() {
                // Posts event 5 with the news id and marks the item liked with its like count
                // raised by one, without a server request.
                @Override
                public void onIncrease(int position) {
                    //发送观察者事件
                    VcomicApplication.instance.getRxBus().post(new AppEvent()
                        .initEvent(5, news_id));
                    markFavorite(false);
                }

                @Override
                public void onCountChanged(String error, int code) {
                    ToastUtil.showShortToast(InfoDetailsActivity.this, "点赞失败");
                }

                // Posts event 7 with the given id, then asks the server to like the news; the
                // local like state only changes once requestFavorite gets its reply.
                @Override
                public void onCountUpdated(String id, int count) {
                    //发送观察者事件
                    VcomicApplication.instance.getRxBus().post(new AppEvent()
                        .setEvent(7, id));
                    //接口
                    requestFavorite();
                }

                // Posts event 7 with the news id and marks the item liked without changing its
                // count.
                @Override
                public void onDecrease(int position) {
                    //发送观察者事件
                    VcomicApplication.instance.getRxBus().post(new AppEvent()
                        .setEvent(7, news_id));
                    markFavorite(true);
                }
            }));

        titleFactory = new InfoTitleFactory();
        adapter.addItemFactory(titleFactory);

        // Comment rows show reply counts, have reply-on-click turned on, and pass the tapped bean
        // and its adapter position to deleteComment.
        adapter.addItemFactory(new InfoCommentsFactory()
            .setShowReplyNum(true)
            .setClickToReply(true)
            .setDeleteListener((bean, pos) ->
                deleteComment(bean, pos)));

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnabled(true);
        // Paging starts off and is only turned on by a successful comments response, so no
        // load-more can fire before page 1 arrives.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadComments(1);
            }

            @Override
            public void onLoadMore() {
                loadComments(currentPage + 1);
            }
        });
    }

    //点赞请求
    private void requestFavorite() {
        // A success marks the item liked and raises its count; error code 3 marks it liked but
        // leaves the count, and any other error shows a toast.
        newsApi.likeNews(news_id, new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse originalResp) {
                handleFavoriteResult((RawResultParser) parser, originalResp);
            }

            protected void handleFavoriteResult(RawResultParser parser,
                                                BaseResponse originalResp) {
                //点赞成功
                markFavorite(false);
            }

            @Override
            protected void onError(ApiException e) {
                if (e.code == 3) {//已经点赞过
                    markFavorite(true);
                } else {
                    ToastUtil.showShortToast(InfoDetailsActivity.this, "点赞失败");
                }
            }
        });
    }

    //更新收藏状态
    private void markFavorite(boolean increase) {
        // Only acts when index 0 holds the news item. isFav is set to true either way; passing
        // true leaves zan_numInt as is, passing false adds one.
        if (!items.isEmpty() && items.size() > 0) {
            Object obj = items.get(0);
            if (obj instanceof InfoItemBean) {
                InfoItemBean itemBean = (InfoItemBean) obj;
                itemBean.isFav = true;
                if (!increase) {
                    itemBean.zan_numInt++;
                }
            }
            if (adapter != null) {
                adapter.setDataList(items);
            }
        }
    }

    /**
     * Page 1 replaces the comment rows and later pages append to them; the page argument is
     * captured by the observer so each reply closes the matching refresh or load-more indicator.
     */
    private void loadComments(int page) {
        newsApi.loadNewsComments(news_id, page, new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser,
                                     BaseResponse originalResp) {
                handleCommentsResult((InfoCommentListBean) parser,
                    originalResp);
            }

            protected void handleCommentsResult(
                InfoCommentListBean parser, BaseResponse originalResp) {
                if (parser != null) {
                    hideEmptyLayout();
                    // Turned on here and off again below when the page comes back empty.
                    mRecyclerView.setLoadingMoreEnabled(true);
                    List<InfoCommentItemBean> list = parser.commentList;
                    if (list == null || list.isEmpty()) {
                        mRecyclerView.setLoadingMoreEnabled(false);
                        // An empty page 1 trims the list back to item plus marker, adding the
                        // marker if only the item was there, e.g. a list of 5 rows drops to 2.
                        if (page == 1) {
                            if (items.size() == 1) {
                                items.add(1);
                            }
                            if (items.size() > 2) {
                                items.subList(2, items.size()).clear();
                            }
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                    } else {
                        // A non-empty page 1 rebuilds the list from scratch, so a pull-to-refresh
                        // never duplicates rows.
                        if (page == 1) {
                            mRecyclerView.refreshComplete();
                            items.clear();
                            items.add(infoItem);
                            items.add(1);
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                        items.addAll(parser.commentList);
                        // No-more is set once the reported page reaches the total, e.g. page 3 of
                        // 3.
                        mRecyclerView.setNoMore(parser.pageNum >= parser.pageTotal);
                    }
                    // The hint shows when nothing beyond the item and marker rows is left.
                    titleFactory.setShowEmptyHint(items.size() > 2 ? false : true);
                    adapter.setDataList(items);
                    // Stored after the merge so the next load-more asks for pageNum + 1.
                    currentPage = parser.pageNum;
                } else {
                    // A null parse result stops paging, leaves the rows as they are and only
                    // closes the indicator that matches the request.
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    if (items.size() == 2) {
                        titleFactory.setShowEmptyHint(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                mRecyclerView.setLoadingMoreEnabled(false);
                // With nothing shown yet the error text goes into the loading view; otherwise it
                // is toasted and the current rows are kept.
                if (items.isEmpty()) {
                    showLoadingWithText(e.getMessage());
                } else {
                    ToastUtil.showShortToast(InfoDetailsActivity.this, e.getMessage());
                    if (page == 1) {
                        if (items.size() == 2) {
                            titleFactory.setShowEmptyHint(true);
                            adapter.notifyDataSetChanged();
                        }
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
        // Retries always start again from page 1.
        loadComments(1);
    }

    private void initView() {
        //沉浸式状态栏
        StatusBarUtils.setDarkMode(getWindow(), true);
        setupToolbar(mToolbar, "资讯详情");
        // If the extra is missing, infoItem and news_id stay null and the list starts empty, so a
        // failed first load shows its error in the loading view.
        infoItem = (InfoItemBean) getIntent().getSerializableExtra("INFO_ITEM_BEAN");
        if (infoItem != null) {
            news_id = infoItem.news_id;
            items.add(infoItem);
        }
        // Made here, before any request, because the adapter callbacks and loadComments both call
        // it.
        newsApi = new NewsApi(this);
        initEditText();
    }

    //编辑框
    private void initEditText() {
        // The field takes no focus, so a tap reaches the click listener and the comment dialog
        // does the text entry.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);

        mEditText.setOnClickListener(v -> {
            // One dialog is made lazily and reused; its type and submitter are set again on every
            // tap, after show is called.
            if (commentDialog == null) {
                commentDialog = new CommentSendDialog();
            }
            commentDialog.show(getFragmentManager(),
                CommentSendDialog.class.getSimpleName());
            commentDialog.setCommentType(4);
            // Only the typed content is passed on; the anonymous and private flags are dropped
            // here.
            commentDialog.setSubmitter((type, content,
                     isAnonymous, isPrivate)
                -> sendComment(content));
        });
    }

    /**
     * On success the dialog is closed and cleared, the local count rises by one, page 1 is
     * reloaded and event 0 is posted; on error the dialog is closed but keeps its text, and the
     * error is toasted.
     */
    private void sendComment(String content) {
        ComicInteractionHelper.updateComicStatus(newsApi, news_id,
            content, new EmptyResultListener() {
                @Override
                public void onSuccess() {
                    if (commentDialog != null) {
                        commentDialog.dismiss();
                        commentDialog.clear();
                    }
                    ToastUtil.showShortToast(InfoDetailsActivity.this, "评论成功");
                    //更新评论数
                    infoItem.comment_num = "" +
                        (Integer.valueOf(infoItem.comment_num) + 1);
                    //刷新评论列表
                    loadComments(1);
                    //发送评论成功观察者事件
                    VcomicApplication.instance.getRxBus().post(new AppEvent()
                        .setEvent(0, news_id));
                }

                @Override
                public void onError(String error) {
                    if (commentDialog != null) {
                        commentDialog.dismiss();
                    }
                    ToastUtil.showShortToast(InfoDetailsActivity.this, error);
                }
            });
    }

    //删除评论
    private void deleteComment(InfoCommentItemBean commentItem, int position) {
        // The request runs only after the user confirms the dialog; its onStart callback shows the
        // success toast, posts event 1 with the comment's news id, lowers the count with a zero
        // clamp and removes the row at the tapped position.
        String comment_id = commentItem.comment_id;
        DialogHelper.showDialog(mContext,
            mContext.getResources().getString(R.string.delete_comment), (d, i) ->
                ComicInteractionHelper.toggleLikeStatus(newsApi, comment_id,
                    new EmptyResultListener() {
                        @Override
                        public void onError(String error) {
                            ToastUtil.showShortToast(mContext, "删除失败");
                        }

                        @Override
                        public void onStart() {
                            ToastUtil.showShortToast(mContext, "删除成功");
                            //发送观察者事件
                            VcomicApplication.instance.getRxBus().post(new AppEvent().setEvent(
                                1, commentItem.news_id));

                            // The bounds check skips the removal when the list has shrunk below
                            // the tapped position since the tap.
                            if (items.size() > position) {
                                int nums = Integer.valueOf(infoItem.comment_num) - 1;
                                if (nums <= 0) {
                                    nums = 0;
                                }
                                infoItem.comment_num = "" + nums;
                                items.remove(position);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }));
    }
}
