package com.torsavel.vcomic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.util.AppLogger;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.vcomic.account.LoginStore;
import com.torsavel.vcomic.model.WeiboItem;
import com.torsavel.vcomic.utils.ResponseParser;
import com.torsavel.vcomic.utils.TaskCallback;
import com.torsavel.vcomic.utils.ToastHelper;

/**
 * 发表评论
 */
public class WriteCommentActivity extends AbsListViewBaseActivity implements View.OnClickListener, RequestListener,
        TaskCallback {
    private ImageView closeButton;
    private ImageView sendButton;
    private EditText commentInput;
    private View inputContainer;
    private CheckBox forwardCheckBox;
    private TextView countText;
    private boolean hasPrefilledText = false;

    private String statusId;
    private String originalText;
    private String userName;
    private String actionLabel;
    int commentType;

    private TextWatcher textWatcher = new CommentTextWatcher(this);

    private int maxLength = 90;

    private final String statusAppendix = " -- 来自 [手机微漫画 for Android] http://comic.example/d";

    /**
     * 发评论
     *
     * @param id
     * @param comment
     * @param comment_ori
     */
    private void sendComment(String id, String comment, int comment_ori) {
        WeiboParameters params = new WeiboParameters();
        params.put("id", id);
        params.put("comment", comment);
        params.put("comment_ori", comment_ori);
        params.put("access_token", LoginStore.getAccessToken(this));
        // 连接至微博的连接地址
        final String PUBLISH_WEIBO_URL = "https://api.weibo.com/2/comments/create.json";
        AsyncWeiboRunner.request(PUBLISH_WEIBO_URL, params, "POST", this);
    }

    /**
     * 转发微博
     *
     * @param id
     * @param status
     * @param is_comment
     */
    private void sendRepost(String id, String status, int is_comment) {
        WeiboParameters params = new WeiboParameters();
        params.put("id", id);
        params.put("status", status);
        params.put("is_comment", is_comment);
        params.put("access_token", LoginStore.getAccessToken(this));
        // 连接至微博的连接地址
        final String PUBLISH_WEIBO_URL = "https://api.weibo.com/2/statuses/repost.json";
        AsyncWeiboRunner.request(PUBLISH_WEIBO_URL, params, "POST", this);
    }


    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.writecomment, null);
        setContentView(contentView);
        readIntent();
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
    }

    @Override
    protected void applyTheme() {
        if (themeId == ThemeConfig.currentTheme())
            return;
        themeId = ThemeConfig.currentTheme();
        super.applyTheme();
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            statusId = intent.getStringExtra("id");
            userName = intent.getStringExtra("name");
            originalText = intent.getStringExtra("text");
            commentType = intent.getIntExtra("type", 0);
            hasPrefilledText = intent.getBooleanExtra("eta_text", false);
        }

    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.title_bar);
        closeButton = (ImageView) findViewById(R.id.ib_menu);
        sendButton = (ImageView) findViewById(R.id.ib_confirm);
        titleView = (TextView) findViewById(R.id.title_bar_tv);
        commentInput = (EditText) findViewById(R.id.et_comment_content);

        inputContainer = findViewById(R.id.rl_writecomment_write_view);
        forwardCheckBox = (CheckBox) findViewById(R.id.cb_forward);
        countText = (TextView) findViewById(R.id.tv_writecomment_count);
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentInput.addTextChangedListener(textWatcher);
        if (commentType == 1) {
            updateCharCount(commentInput.getText().toString());
        }
    }

    final void updateCharCount(String editText) {
        if (editText != null) {
            final int textLength = editText.length();
            final String leftCount = String.valueOf(maxLength - textLength);
            if (textLength > maxLength) {
                sendButton.setEnabled(false);
                countText.setTextColor(Color.RED);
            } else {
                sendButton.setEnabled(true);
                countText.setTextColor(ThemeConfig.commentCountColor);
            }
            countText.setText(leftCount);
        }
    }

    @Override
    protected void initData() {
        switch (this.commentType) {
            case 0: {
                this.actionLabel = "评论";
                titleView.setText("发评论");
                forwardCheckBox.setText("同时转发到我的微博");
                break;
            }
            case 1: {
                this.actionLabel = "转发";
                titleView.setText("转发微博");
                forwardCheckBox.setText("同时评论给" + userName);
                if (hasPrefilledText) {
                    final String text = "@" + userName + ":"
                            + ((originalText == null) ? "" : originalText);
                    commentInput.setText(text);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_menu: {// 关闭编辑窗口
                finish();
                break;
            }
            case R.id.ib_confirm: {// 发送
                String text = commentInput.getText().toString().trim();
                boolean is_check = forwardCheckBox.isChecked();
                if (!TextUtils.isEmpty(text)) {
                    switch (commentType) {
                        case 0: {
                            text += statusAppendix;
                            if (is_check) {
                                sendRepost(statusId, text, 1);
                            } else {
                                sendComment(statusId, text, 1);
                            }
                            break;
                        }
                        case 1: {
                            text += statusAppendix;
                            if (is_check) {
                                sendRepost(statusId, text, 1);
                            } else {
                                sendRepost(statusId, text, 0);
                            }
                            break;
                        }
                        default:
                            break;
                    }

                } else {
                    if (this.commentType == 0) {
                        ToastHelper
                                .getInstance(this)
                                .show("写点东西吧，"
                                        + actionLabel
                                        + "内容不能为空哦。",
                                        false);
                    } else if (this.commentType == 1) {
                        String post_comment = "转发微博";
                        post_comment += statusAppendix;
                        if (is_check) {
                            sendRepost(statusId, post_comment, 1);
                        } else {
                            sendRepost(statusId, post_comment, 0);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onParseFailed(int timeout) {
        showError(null);

    }

    @Override
    public void onComplete(String response) {
        AppLogger.log("m8book.VComic",
                "微博发评论  >>  WriteCommentActivity >> onComplete obj:" + response);
        if (response == null || response.length() == 0) {
            showError(null);
        } else {
            new ResponseParser(response, 45, this)
                    .parse();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        AppLogger.log("m8book.VComic",
                "微博发评论  >>  onError >> WeiboException e:" + e);
        showError(null);
    }

    @Override
    public void onParsed(Object obj, int transid) {
        if (obj != null && obj instanceof WeiboItem) {
            contentView.post(new CommentSentTask(this, obj));
        } else {
            showError(null);
        }
    }

    public void showError(String errorMsg) {
        if (!this.isFinishing()) {
            this.runOnUiThread(new CommentErrorTask(this,
                    errorMsg));
        }
    }
}
