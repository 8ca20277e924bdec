/*
 * Shows one picture author's detail page as a list, with a header for the name, verified badge,
 * description, cover and subscribe button, comment rows, and a recommendation footer. onCreate
 * reads the ComicPageInfo extra. Then init finds the views and updateVersionCode fills the header,
 * sets the comment adapter, requests the detail (code 62) and loads comments when a user is logged
 * in. Replies come back through onItemRequested, which switches on the codes 61, 62 and 63 that
 * subscribe, requestDetail and unsubscribe also set. updateSubscribeButton keeps
 * figureInfo.subscribeStatus and the button in step. Posting a comment and subscribing check
 * isLoggedIn first and otherwise go through requireLogin.
 */
package com.sina.vcomic.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.vcomic.FigureDetailMoreCommentsActivity;
import com.sina.vcomic.R;
import com.sina.vcomic.account.ActivityResultListener;
import com.sina.vcomic.util.WeiboCommentApi;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.pageinfo.ComicPageInfo;
import com.sina.vcomic.pageinfo.FigurePageInfo;
import com.torsavel.vcomic.model.ResponseResult;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.ui.newplayer.FigureRecommendView;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.DialogUtils;
import com.sina.vcomic.ui.util.DimensionUtils;
import com.torsavel.vcomic.utils.UserInfoListener;
import com.torsavel.vcomic.utils.ToastHelper;

import java.util.List;

public class FigureDetailActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, CacheCallback, UserInfoListener {

    LayoutInflater inflater;

    private View backButton;
    ListView listView;
    EditText commentInput;
    TextView statusView;
    TextView countView;
    /**
     * Set by showLoadingDialog and reset to null by dismissLoadingDialog, so a second dismiss from
     * a later callback does nothing.
     */
    Dialog loadingDialog = null;
    /**
     * Built once by showCommentDialog and afterwards only hidden, so the same dialog and its
     * commentInput serve every comment.
     */
    Dialog commentDialog = null;
    ComicPageInfo figureInfo;
    /**
     * Assigned only in uploadReadHistory, which runs only when a user was logged in while the page
     * was set up.
     */
    WeiboCommentApi commentManager;
    /**
     * Overwritten on every isLoggedIn call.
     */
    CurrentUser userSession;
    /**
     * Records which action asked for login; requireLogin sets it before the login request starts.
     */
    DetailAction loginSource;

    ImageView coverImage;
    private TextView subscribeButton;
    private TextView authorNameView;
    private TextView descriptionView;
    private TextView titleText;
    private View accountHeader;
    private View footerView;
    private FigureRecommendView recommendView;
    CommentAdapter commentAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Badge drawn after the author's name; init gives it bounds because setCompoundDrawables draws
     * with the drawable's own bounds and shows nothing without them.
     */
    private Drawable subscribedDrawable;
    final String tag = getClass().getSimpleName();

    /**
     * Uses the same placeholder while loading, for an empty URI and on failure, caches in memory
     * and on disk, and hands the resize array to the downloader as its extra.
     */
    private DisplayImageOptions buildDisplayOptions(int[] resize) {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shape_icon).showImageForEmptyUri(R.drawable.shape_icon)
                .showImageOnFail(R.drawable.shape_icon).cacheInMemory().cacheOnDisc().extraForDownloader(resize)
                .considerExifParams(true).build();
    }

    /**
     * Logs the figure_detail event before opening the screen; the "figure_info" key must match the
     * one readFigureInfo reads back.
     */
    public static void start(Context context, ComicPageInfo figureInfo) {
        EventTracker.INSTANCE.onEvent(context, "figure_detail");
        Intent intent = new Intent(context, FigureDetailActivity.class);
        intent.putExtra("figure_info", figureInfo);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            this.finish();
            break;
        case R.id.commit_comment:
            // An empty comment only shows a toast and leaves the dialog open; commentInput is set
            // by then because the commit button lives in the dialog that assigns it.
            if (TextUtils.isEmpty(commentInput.getText().toString())) {
                ToastHelper.INSTANCE.show("评论内容不能为空");
                break;
            }
            hideCommentDialog();
            postComment(commentInput);
            break;
        case R.id.comment_cancel:
            hideCommentDialog();
            break;
        case R.id.write_comment:
            // Without a user, the post-comment action is recorded and login is requested instead
            // of opening the dialog.
            if (isLoggedIn()) {
                showCommentDialog();
            } else {
                requireLogin(DetailAction.FIGURE_DETAIL_POST_COMMENT);
            }
            break;
        case R.id.figure_detail_more_comment:
            // parseLong throws NumberFormatException when figureId is not a decimal number;
            // uploadReadHistory and postComment parse it the same way.
            FigureDetailMoreCommentsActivity.start(this,
                    Long.parseLong(figureInfo.figureId));
            break;
        }
    }

    private void readFigureInfo(Intent intent) {
        // Null when the intent has no such extra; the cast fails if a different Serializable type
        // was stored under this key.
        figureInfo = (ComicPageInfo) intent
                .getSerializableExtra("figure_info");
    }

    private void init() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("看图详情");
        // Header and footer are inflated without a parent so they can be handed to addHeaderView
        // and addFooterView later.
        accountHeader = inflater.inflate(R.layout.header_acct_detail, null);
        footerView = inflater.inflate(R.layout.footer_figure_detail, null);
        coverImage = (ImageView) accountHeader
                .findViewById(R.id.account_detail_bg);
        authorNameView = (TextView) accountHeader
                .findViewById(R.id.account_detail_name);
        descriptionView = (TextView) accountHeader
                .findViewById(R.id.account_detail_desc);
        subscribeButton = (TextView) accountHeader
                .findViewById(R.id.account_detail_add);
        listView = (ListView) findViewById(R.id.lv_comment);
        listView.setOnScrollListener(this);
        recommendView = (FigureRecommendView) footerView
                .findViewById(R.id.figure_detail_mod_recommend);
        subscribedDrawable = getResources().getDrawable(
                R.drawable.than_association);
        // Bounds equal the minimum size, so a drawable of minimum 40 by 40 gets the rectangle
        // 0,0,40,40.
        subscribedDrawable.setBounds(0, 0,
                subscribedDrawable.getMinimumWidth(),
                subscribedDrawable.getMinimumHeight());
        // Runs last because it uses every view found above.
        updateVersionCode();
    }

    private void updateVersionCode() {

        if (figureInfo != null) {
            authorNameView.setText(figureInfo.name);
            // The badge appears only when verified is exactly the string "1".
            if ("1".equals(figureInfo.verified)) {
                authorNameView.setCompoundDrawables(null, null,
                        subscribedDrawable, null);
            }
            descriptionView.setText(figureInfo.description);
            // Loads the cover into the header's image view; CoverImageListener receives the load
            // events.
            imageLoader.displayImage(figureInfo.imageUrl,
                    coverImage, new CoverImageListener(this));
            // subscribeStatus 1 shows the subscribed state; any other value shows the unsubscribed
            // one.
            updateSubscribeButton(figureInfo.subscribeStatus == 1);
        }
        // Add header view to the list view
        listView.addHeaderView(accountHeader, null, false);

        // Set the adapter to the list view
        commentAdapter = new CommentAdapter(this,
                figureInfo.comments);
        listView.setAdapter(commentAdapter);
        // The detail is requested for guests too; only the comment load waits for a login.
        requestDetail();
        if (isLoggedIn()) {
            uploadReadHistory();
        }

    }

    /**
     * 创建评论管理器并请求评论
     * */
    final void uploadReadHistory() {
        // This is the only place commentManager is set, so postComment depends on it having run;
        // CommentsCallback receives the loaded comments.
        commentManager = WeiboCommentApi.getInstance();
        commentManager.loadComments(this, Long.parseLong(figureInfo.figureId), 0L,
                0L, 5, 1, new CommentsCallback(this));
    }

    /**
     * login status
     * */
    final boolean isLoggedIn() {
        // Reads the stored user afresh each time, so a login finished meanwhile is seen on the
        // next call.
        userSession = LoginStore.getCurrentUser(this);
        return userSession != null;
    }

    private void requestDetail() {
        // The detail is looked up by weiboId, while comments use figureId and subscriptions use
        // authorId.
        String url = String.format("http://api.comic.example/client/picture/show?wb_id=%s", figureInfo.weiboId);
        ApiRequest request = new ApiRequest(this, this);
        // Code 62 routes the reply to the matching branch of onItemRequested.
        request.setRequestCode(62);
        request.setUrl(url);// url
        // Passes the current login state, where subscribe and unsubscribe always pass true.
        request.send(isLoggedIn());// isLogin
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read first because init and updateVersionCode use figureInfo.
        readFigureInfo(getIntent());

        // Keeps the keyboard hidden on entry; the comment dialog asks for it to be visible on its
        // own window.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The layout must be set before init looks up views by id.
        setContentView(R.layout.activity_figure_detail);
        init();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 开始拖动列表时清除当前焦点
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            View focusView = getCurrentFocus();
            if (null != focusView) {
                focusView.clearFocus();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onDataLoaded(boolean success, boolean isHistory) {
        // Redraws the comment rows without replacing the adapter or its list.
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemStateChanged(ApiRequest request, int resultCode) {
        // Any state change of a request closes the loading dialog; dismissLoadingDialog ignores
        // the call when none is open.
        dismissLoadingDialog();
    }

    @Override
    public void onItemDataChanged(ApiRequest request, Object response, int pageType) {
        dismissLoadingDialog();
    }

    @Override
    public void onItemRequested(ApiRequest request, Object response, int pageType) {
        // show becomes the subscribed state passed to updateSubscribeButton at the end of the 61
        // and 63 cases.
        boolean show = false;
        Log.d(tag, "onSuccess:" + response + ",pageType:" + pageType);

        switch (pageType) {
        case 61:
            // dismiss dialog and toast result message
            if (response instanceof ResponseResult) {
                ResponseResult result = (ResponseResult) response;
                // Code 1 toasts success and marks subscribed, code -2 marks subscribed without a
                // toast, and any other code leaves it unsubscribed with no toast; a reply of
                // another type toasts failure.
                if (result.code == 1) {
                    ToastHelper.getInstance(this).show(
                            R.string.add_subscribe_success, true);
                    show = true;
                } else if (result.code == -2) {
                    show = true;
                }
            } else {
                ToastHelper.INSTANCE.show(R.string.add_subscribe_failure);
            }
            dismissLoadingDialog();
            updateSubscribeButton(show);
            break;
        case 63:
            // dismiss dialog and toast result message
            if (response instanceof ResponseResult) {
                ResponseResult result = (ResponseResult) response;
                // Only code 1 clears the subscribed state; any other code or reply type toasts
                // failure and keeps the button subscribed.
                if (result.code == 1) {
                    ToastHelper.getInstance(this).show(
                            R.string.cancel_subscribe_success, true);
                } else {
                    ToastHelper.INSTANCE.show(R.string.cancel_subscribe_failure);
                    show = true;
                }
            } else {
                ToastHelper.INSTANCE.show(R.string.cancel_subscribe_failure);
                show = true;
            }
            dismissLoadingDialog();
            updateSubscribeButton(show);
            break;
        case 62:
            // A null or non-FigurePageInfo reply leaves the page as it is and adds no footer.
            if (response == null
                    || !(response instanceof FigurePageInfo)) {
                break;
            }
            FigurePageInfo pageInfo = (FigurePageInfo) response;
            // The first figure in the reply replaces the one from the intent, so a reply with
            // three figures sets figureInfo to the one at index 0; an empty or null list keeps the
            // old one.
            if (pageInfo.figures != null && !pageInfo.figures.isEmpty()) {
                figureInfo = pageInfo.figures.get(0);
            }
            // Redraws the button from the refreshed subscribeStatus.
            updateSubscribeButton(figureInfo.subscribeStatus == 1);
            showRecommendations(pageInfo);
            Log.d("sub", "" + figureInfo.subscribeStatus);
            break;
        default:
            break;
        }
    }

    private void showRecommendations(FigurePageInfo pageInfo) {
        if (pageInfo == null) {
            return;
        } else {
            // The footer is added for each non-null detail reply, even when no recommendations
            // follow.
            listView.addFooterView(footerView);
        }
        List figures = pageInfo.figures;

        // Items are set only when at least two figures came back; with one or none the footer
        // stays empty.
        if (figures != null && figures.size() > 1) {
            recommendView.setItems(this,
                    imageLoader, figures);
        }
    }

    public void toggleSubscribeStatus(View v) {

        // 0代表未订阅，1表示已订阅
        int status = figureInfo.subscribeStatus;
        // Status 0 subscribes, asking for login first when needed; status 1 unsubscribes without a
        // login check; any other value does nothing.
        if (status == 0) {
            if (isLoggedIn()) {
                subscribe(figureInfo);
            } else {
                requireLogin(DetailAction.FIGURE_SUBSCRIBE);
            }
        } else if (status == 1) {
            unsubscribe(figureInfo);
        }
    }

    private void requireLogin(DetailAction action) {
        // Created on first need and reused for later login requests.
        if (activityResultListener == null) {
            activityResultListener = new ActivityResultListener(this);
        }
        loginSource = action;
        // loginSource is assigned first so it is in place before the request starts; LoginCallback
        // receives the outcome.
        activityResultListener.requestUser(this,
                2, null, null,
                new LoginCallback(this));
    }

    private void subscribe(ComicPageInfo figureInfo) {
        EventTracker.INSTANCE.onEvent(this, "figure_subscribe_comfirm");
        showLoadingDialog();
        // Sends request code 61 with method 1001 and figureInfo as data, after the loading dialog
        // is up; the reply lands in the 61 case of onItemRequested.
        String url = String.format("http://api.comic.example/client/picture/subscribe?author_id=%s", figureInfo.authorId);

        ApiRequest request = new ApiRequest(this, this);
        request.setRequestCode(61);
        request.setMethod(1001);
        request.setUrl(url);// url
        request.setData(figureInfo);
        request.send(true);// isLogin
    }

    private void unsubscribe(ComicPageInfo figureInfo) {
        EventTracker.INSTANCE.onEvent(this, "figure_detail_cancel");
        showLoadingDialog();
        // Same steps as subscribe, with code 63 and the cancel URL.
        String url = String.format("http://api.comic.example/client/picture/cancel_subscribe?author_id=%s", figureInfo.authorId);
        ApiRequest request = new ApiRequest(this, this);
        request.setRequestCode(63);
        request.setMethod(1001);
        request.setUrl(url);// url
        request.setData(figureInfo);
        request.send(true);// isLogin
    }

    private void showLoadingDialog() {
        // Each call creates a new dialog and keeps only the latest, which is the one
        // dismissLoadingDialog closes.
        loadingDialog = DialogUtils
                .showProgress(null, this, "正在发起请求...");
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    final void showCommentDialog() {
        // Built on first use, closes on outside touch only through the cancel button, and asks for
        // the keyboard to be visible.
        if (null == commentDialog) {
            commentDialog = new Dialog(this, R.style.CommentDlg);
            commentDialog.setCanceledOnTouchOutside(false);
            commentDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            commentDialog.setContentView(R.layout.layout_comment_dialog);

            // 提交键，取消键
            TextView commit = (TextView) commentDialog
                    .findViewById(R.id.commit_comment);
            TextView cancel = (TextView) commentDialog
                    .findViewById(R.id.comment_cancel);
            // 字数限制显示
            TextView limitNum = (TextView) commentDialog
                    .findViewById(R.id.tv_limit_num);
            commentInput = (EditText) commentDialog
                    .findViewById(R.id.et_write_comment);

            // CommentTextWatcher gets both the input and the limit label so it can update the
            // label as the text changes.
            commentInput
                    .addTextChangedListener(new CommentTextWatcher(this, commentInput,
                            limitNum));
            commit.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }
        commentDialog.show();
        // Called after show so the input's window exists when the keyboard is requested.
        inputMethodManager.showSoftInputFromInputMethod(
                commentInput.getWindowToken(), 0);
    }

    final void hideCommentDialog() {
        if (commentDialog != null && commentDialog.isShowing()) {
            // hide keeps the dialog, its views and any typed text for the next showCommentDialog,
            // unlike dismiss.
            commentDialog.hide();
        }
    }

    private void postComment(TextView commentInput) {
        String content = commentInput.getText().toString();
        // Checked again here so every caller gets the empty-text toast.
        if (TextUtils.isEmpty(content)) {
            ToastHelper.INSTANCE.show("评论内容不能为空");
        } else {
            // 隐藏输入键盘
            inputMethodManager.hideSoftInputFromWindow(commentInput
                    .getWindowToken(), 0);

            // PostCommentCallback receives the input view along with the result; the figure id is
            // parsed from figureId.
            commentManager.postComment(this, content, Long
                    .parseLong(figureInfo.figureId), false,
                    new PostCommentCallback(this, commentInput));
        }
    }

    private void updateSubscribeButton(boolean status) {
        // The padding is 5dp top and bottom and 10dp left and right, converted by
        // DimensionUtils.dipToPx.
        int v = DimensionUtils.dipToPx(5.0F, this);
        int h = DimensionUtils.dipToPx(10.0F, this);
        subscribeButton.setPadding(h, v, h, v);
        // Writes subscribeStatus back, so toggleSubscribeStatus reads the same state the button
        // shows.
        if (status) {
            figureInfo.subscribeStatus = 1;
            subscribeButton.setText(R.string.image_subscribe_done);
            subscribeButton.setBackgroundResource(R.drawable.done);
        } else {
            figureInfo.subscribeStatus = 0;
            subscribeButton.setText(R.string.image_subscribe);
            subscribeButton.setBackgroundResource(R.drawable.action_primary);
        }
    }
}
