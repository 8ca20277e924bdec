/*
 * Bottom comment input dialog with a live character counter and optional sync toggles. The
 * commentType decides which sync options appear. Pressing send trims the text and rejects empty
 * input. It then hands the type, the text and the two sync flags to the ActionCallback, first
 * going through a login dialog when the user is signed out. The toggles keep one rule: the author
 * option is on only while the Weibo option is on.
 */
package com.sina.vcomic.ui.dialog.comment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.callback.ActionCallback;
import com.sina.vcomic.ui.callback.AbstractResultListener;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseDialog;

public class CommentSendDialog extends BaseDialog {
    @BindView(R.id.editComment)
    EditText dialogEdit;

    @BindView(R.id.img_sync_weibo)
    ImageView mImgSyncWeibo;

    @BindView(R.id.llWeiBo)
    LinearLayout mLLSyncWeibo;

    @BindView(R.id.btnSend)
    Button mBtnSend;

    /**
     * Receives each submission; when null, send does nothing after the empty-text check.
     */
    private ActionCallback submitter;
    private String hintText;

    @BindView(R.id.llSync)
    LinearLayout mLlSync;

    @BindView(R.id.llAuthor)
    LinearLayout mLlSyncAuthor;

    @BindView(R.id.img_sync_author)
    ImageView mImgSyncAuthor;

    @BindView(R.id.textCount)
    TextView mTextCount;

    public void setSubmitter(ActionCallback submitter) {
        this.submitter = submitter;
    }

    private String TAG = "CommentSendDialog";
    /**
     * -1 means no sync row; 1 and 2 choose the two sync layouts set up in initContentView.
     */
    private int commentType = -1;

    private int getCommentType() {
        return commentType;
    }

    /**
     * Visibility is decided from this value in initContentView, so a change made after that
     * affects only the type sent with submissions.
     */
    public void setCommentType(int type) {
        commentType = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_comment_send;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.CommentDialogTheme;
    }

    @Override
    protected void initWindow(Window window) {
        setBottomLayout(window);
    }

    @Override
    protected void initContentView(View contentView) {
        hintText = getResources().getString(R.string.add_comments);
        // The counter starts at zero out of 500, in the same format that is rebuilt on every edit.
        mTextCount.setText(StringUtil.highlightPrefix("0"+ "/" +500 +"字"));
        // Type 1 shows both sync options with the Weibo one centred. Type 2 hides the author
        // option and aligns Weibo to the left. Any other value hides the whole sync row.
        if(getCommentType() == 1){
            mLlSync.setVisibility(View.VISIBLE);
            mLLSyncWeibo.setVisibility(View.VISIBLE);
            mLlSyncAuthor.setVisibility(View.VISIBLE);
            mLLSyncWeibo.setGravity(Gravity.CENTER);
        }else if(getCommentType() == 2){
            mLlSync.setVisibility(View.VISIBLE);
            mLlSyncAuthor.setVisibility(View.GONE);
            mLLSyncWeibo.setVisibility(View.VISIBLE);
            mLLSyncWeibo.setGravity(Gravity.LEFT|Gravity.CENTER);
        }else {
            mLlSync.setVisibility(View.GONE);
        }

        mLLSyncWeibo.setOnClickListener(v -> toggleWeiboSync());
        mLlSyncAuthor.setOnClickListener(v -> toggleAuthorSync());

        if (!TextUtils.isEmpty(hintText)) {
            dialogEdit.setHint(hintText);
        }
        dialogEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Counts the untrimmed text, so spaces and line breaks are included in the number.
                mTextCount.setText(StringUtil.highlightPrefix(text.toString().length()+ "/" +500 +"字"));
            }
        });
        // Returning false leaves the editor action to its default handling.
        dialogEdit.setOnEditorActionListener((v, actionId, event) -> false);
        mBtnSend.setOnClickListener(v -> {
            // The text is captured here, so after a login the text sent is the one present at the
            // tap, while the sync flags are read when the callback runs.
            final String content = dialogEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShortToast(getActivity(), "请输入评论内容！");
            } else {
                boolean isLogin = NetworkUtils.isLogin();
                if (!isLogin) {
                    // Sending is deferred to the login result, and only onSuccess submits.
                    LoginDialogHelper.showLoginDialog(getActivity(),null,null, new AbstractResultListener() {
                        @Override
                        public void onSuccess() {
                            if (submitter != null) {
                                submitter.onAction(getCommentType(), content, mImgSyncWeibo.isSelected(), mImgSyncAuthor.isSelected());
                            }
                        }
                    });
                } else {
                    if (submitter != null) {
                        submitter.onAction(getCommentType(), content, mImgSyncWeibo.isSelected(), mImgSyncAuthor.isSelected());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the input each time the dialog resumes.
        dialogEdit.requestFocus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Turning author sync on also turns Weibo sync on.
     */
    private void toggleAuthorSync() {
        mImgSyncAuthor.setSelected(!mImgSyncAuthor.isSelected());
        if(mImgSyncAuthor.isSelected()){
            mImgSyncWeibo.setSelected(true);
        }
    }

    /**
     * Turning Weibo sync off also clears author sync, which keeps the rule from the toggle above.
     */
    private void toggleWeiboSync() {
        mImgSyncWeibo.setSelected(!mImgSyncWeibo.isSelected());
        if(!mImgSyncWeibo.isSelected()){
            mImgSyncAuthor.setSelected(false);
        }
    }

    public void clear(){
        // The check is needed because the field is null before binding and after unbind.
        if(dialogEdit != null){
            dialogEdit.setText("");
        }
    }
}
