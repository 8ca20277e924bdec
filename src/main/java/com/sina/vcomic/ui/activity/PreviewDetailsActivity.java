/*
 * Shows one picture post with its comments. The post id arrives in the intent, and loadWeibo
 * fetches the post through PictureApi. On success, loadComments fetches the comments and rebuilds
 * a three-row list (post item, comment bean, full post bean) for an AssemblyRecyclerAdapter. The
 * weiboBean and authorId fields hold the last loaded post and are read by the comment box, the
 * retry listener and the RxBus handlers. Pull-to-refresh, the base retry and outside events re-run
 * the same load chain, while a sent comment reloads only the comments.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.event.RefreshEvent;
import com.sina.vcomic.util.WeiboCommentApi;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.preview.PreviewCommentBean;
import com.sina.vcomic.bean.preview.PreviewRecommendBean;
import com.sina.vcomic.control.DividerItemDecoration;
import com.sina.vcomic.ui.callback.EmptyResultListener;
import com.sina.vcomic.ui.dialog.comment.CommentSendDialog;
import com.sina.vcomic.ui.factory.PreviewBottomFactory;
import com.sina.vcomic.ui.factory.PreviewMiddleFactory;
import com.sina.vcomic.ui.factory.PreviewTopFactory;
import com.sina.vcomic.ui.helper.ComicInteractionHelper;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.view.EmptyLayoutView;
import com.sina.vcomic.widget.xRv.XRecyclerView;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.vcomic.util.KeyboardUtil;
import com.sina.vcomic.widget.statusbar.StatusBarUtils;
import com.sina.vcomic.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.PictureApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

/**
 * 看图详情
 */
public class PreviewDetailsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.editText)
    EditText mEditText;
    /**
     * The adapter and loadComments share one list; loadComments clears and refills it with three
     * rows, so it never holds more than three.
     */
    private AssemblyRecyclerAdapter adapter;
    private List<Object> comments = new ArrayList<>();
    private PictureApi presenter;
    private String webId;
    private CommentSendDialog commentDialog;
    /**
     * Last successfully loaded post; it stays null until the first load succeeds, which is why the
     * handlers below check it before use.
     */
    private PreviewRecommendBean weiboBean;
    /**
     * Author of the loaded post, compared against RefreshEvent author ids to decide whether to
     * update the subscribe flag.
     */
    private String authorId;
    /**
     * Holds the same key that start writes, so initView finds the id start put in the intent.
     */
    public final String webIdKey = "WEB_ID";

    /**
     * Passes the post id under the key that initView reads back.
     */
    public static void start(Context context, String webId) {
        Intent starter = new Intent(context, PreviewDetailsActivity.class);
        starter.putExtra("WEB_ID", webId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_details;
    }

    @Override
    public String getTagName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        // initView must run first because it reads webId and creates presenter, both of which
        // loadWeibo uses; the adapter from initRecyclerView must also exist before any load
        // callback fills the list.
        initView();
        initRecyclerView();
        subscribeEvents();
        showLoading();
        loadWeibo(webId);
    }

    private void subscribeEvents() {
        // Handles three kinds of bus events. A posted PreviewCommentBean reloads the comments. A
        // RefreshEvent for this post's author copies its subscribed flag onto the post and
        // redraws, while one for another author with type 1 reloads the comments. An EventMessage
        // whose tag differs from this class's simple name reloads the whole post, so messages
        // tagged by this screen itself are skipped.
        addDisposable(VcomicApplication.instance.getRxBus().subscribe(event -> {
            if (event instanceof PreviewCommentBean) {
                if (weiboBean != null) {
                    // weibo_id must be a decimal number string, or Long.parseLong throws
                    // NumberFormatException; the same holds for every parse below.
                    loadComments(Long.parseLong(weiboBean.mainItem.weibo_id));
                }
            } else if (event instanceof RefreshEvent) {
                // A null author id falls into the else branch, where only type 1 has an effect.
                if (((RefreshEvent) event).getAuthorId() != null && ((RefreshEvent) event).getAuthorId().equals(authorId)) {
                    if (weiboBean != null && adapter != null) {
                        weiboBean.mainItem.isSubscriber = ((RefreshEvent) event).isSubscribed();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (((RefreshEvent) event).getType() == 1) {
                        if (weiboBean != null && adapter != null) {
                            loadComments(Long.parseLong(weiboBean.mainItem.weibo_id));
                        }
                    }
                }
            } else if (event instanceof EventMessage) {
                if (!((EventMessage) event).isSameTag(getTagName())) {
                    loadWeibo(webId);
                }
            }
        }));
    }

    private void initView() {
        StatusBarUtils.setDarkMode(getWindow(), true);
        setupToolbar(mToolbar, "看图详情");
        // Reads the id that start put in; if the activity was opened without it, webId is null and
        // is passed as-is to loadPicShow.
        webId = getIntent().getStringExtra(webIdKey);
        updateTitleLine();
        presenter = new PictureApi(this);
        setupCommentInput();
    }

    private void setupCommentInput() {
        // The field never takes focus or opens the keyboard; a tap only opens the comment dialog.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setOnClickListener(view -> {
            // One dialog is created lazily and reused; its type and submitter are set again after
            // show on each tap.
            if (commentDialog == null) {
                commentDialog = new CommentSendDialog();
            }
            commentDialog.show(getFragmentManager(), CommentSendDialog.class.getSimpleName());
            commentDialog.setCommentType(3);
            commentDialog.setSubmitter((commentType, content, isAnonymous, isForward) -> {
                // Nothing is sent before a post has loaded, since the comment targets the post's
                // weibo_id.
                if (weiboBean == null) {
                    return;
                }
                // The comment goes out through shareToWeibo with the post's weibo id. On success
                // the dialog is dismissed and cleared, then the comments reload so the new one can
                // appear.
                ComicInteractionHelper.shareToWeibo(PreviewDetailsActivity.this, content, weiboBean.mainItem.weibo_id, new EmptyResultListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showShortToast(PreviewDetailsActivity.this, "评论成功");
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                            commentDialog.clear();
                            loadComments(Long.parseLong(weiboBean.mainItem.weibo_id));
                        }
                    }

                    @Override
                    public void onError(String s) {
                        ToastUtil.showShortToast(PreviewDetailsActivity.this, "评论失败");
                        // On failure the dialog is dismissed but not cleared, so the typed text is
                        // still there the next time it opens.
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                        }
                    }
                });

            });
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Divider height comes from the 5dp dimension resource, and setHasHeader(true) passes the
        // header flag to the decoration.
        DividerItemDecoration divider = new DividerItemDecoration(this, 1,
                (int) getResources().getDimension(R.dimen.dimen_5dp), getResources().getColor(R.color.normal_divider_area));
        divider.setHasHeader(true);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLoadingMoreEnabled(false);

        adapter = new AssemblyRecyclerAdapter(comments);
        adapter.addItemFactory(new PreviewTopFactory());
        // Three factories are added in top, middle, bottom order. The middle one gets the retry
        // listener: its retry reloads only the comments for the loaded post, and its empty button
        // with type 1 clears the login callback.
        adapter.addItemFactory(new PreviewMiddleFactory().setRetryListener(new EmptyLayoutView.RetryListener() {
            @Override
            public void onRetryClick() {
                loadComments(Long.parseLong(weiboBean.mainItem.weibo_id));
            }

            @Override
            public void onEmptyButtonClick(int type) {
                if (type == 1) {
                    LoginDialogHelper.clearLoginCallback(mContext);
                }
            }
        }));
        adapter.addItemFactory(new PreviewBottomFactory());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        // Pull-to-refresh reloads the post and then its comments; load-more stays off, so
        // onLoadMore is left empty.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadWeibo(webId);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Any change in scroll state hides the soft keyboard.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardUtil.hideKeyboard(PreviewDetailsActivity.this);
            }
        });
    }

    /**
     * Both callbacks call refreshComplete, so the pull-to-refresh indicator stops whether the
     * request succeeds or fails.
     */
    private void loadWeibo(String id) {
        presenter.loadPicShow(new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse resultInfo) {
                showWeibo(((PreviewRecommendBean) parser), resultInfo);
            }

            @Override
            protected void onError(ApiException e) {
                mRecyclerView.refreshComplete();
                // With no post shown yet, the error text goes into the loading layout; once a post
                // exists, the message is toasted and the current list stays visible.
                if (weiboBean == null) {
                    showLoadingWithText(e.getMessage());
                } else {
                    ToastUtil.showShortToast(PreviewDetailsActivity.this, e.getMessage());
                    hideEmptyLayout();
                }
            }

            protected void showWeibo(PreviewRecommendBean weiboBean1, BaseResponse resultInfo) {
                mRecyclerView.refreshComplete();
                // A non-null result replaces weiboBean and authorId before comments are requested,
                // so the list only appears after the comment callback; a null result shows the
                // error layout.
                if (weiboBean1 != null) {
                    hideEmptyLayout();
                    weiboBean = weiboBean1;
                    authorId = weiboBean.mainItem.author_id;
                    loadComments(Long.parseLong(weiboBean1.mainItem.weibo_id));
                } else {
                    showError();
                }
            }
        }, id);
    }

    /**
     * Rebuilds the list as post item, comment bean, then the full post bean, passing the same
     * fixed arguments after weiboId on every call. Both callbacks dereference weiboBean, so it
     * must be set before this is called.
     */
    private void loadComments(long weiboId) {
        WeiboCommentApi.getInstance().loadComments(PreviewDetailsActivity.this,
                weiboId, 0L, 0L, 4,
                1, new WeiboCommentApi.CommentCallback() {

                    @Override
                    public void onCommentsLoaded(PreviewCommentBean commentBean) {
                        // A null bean leaves the list as it was; otherwise the requested id is
                        // stamped on the bean before it becomes the middle row.
                        if (commentBean != null) {
                            comments.clear();
                            comments.add(weiboBean.mainItem);
                            commentBean.setWeibo_id(weiboId);
                            comments.add(commentBean);
                            comments.add(weiboBean);
                            adapter.setDataList(comments);
                        }
                    }

                    @Override
                    public void onCommentsFailed(WeiboException e) {
                        // On failure an empty comment bean keeps the same three-row shape, with
                        // its id taken from the requested weibo id.
                        comments.clear();
                        comments.add(weiboBean.mainItem);
                        PreviewCommentBean commentBeans = new PreviewCommentBean();
                        commentBeans.setWeibo_id(weiboId);
                        comments.add(commentBeans);
                        comments.add(weiboBean);
                        adapter.setDataList(comments);
                    }
                });
    }

    @Override
    public void onRetryClick() {
        // After the base retry handling, reloads the post from the start of the chain.
        super.onRetryClick();
        loadWeibo(webId);
    }

    /**
     * Creates the API object lazily if initView has not run yet, so callers always get a non-null
     * instance.
     */
    public PictureApi getPresenter() {
        if (presenter == null) {
            presenter = new PictureApi(this);
        }
        return presenter;
    }
}
