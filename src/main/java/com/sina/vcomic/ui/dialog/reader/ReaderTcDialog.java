/*
 * A comment box for the comic reader that slides up from the bottom of the screen. It posts the
 * typed text against the page currently shown and, if the post succeeds, places it on that page as
 * a danmaku at a random spot. The send button and the keyboard's send action both call send(),
 * which passes non-empty text to postComment. postComment reads the comic, chapter, image and
 * author ids from the hosting ComicReaderActivity, picks the offset and calls the activity's API
 * client. The isSending flag blocks a second request: it is set before the call and cleared in
 * both onError and onSent.
 */
package com.sina.vcomic.ui.dialog.reader;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;

import com.sina.app.comicreader.tucao.Danmaku;
import com.sina.app.comicreader.tucao.TucaoController;
import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseDialog;
import com.sina.vcomic.bean.e.TucaoIdBean;
import com.sina.vcomic.ui.activity.ComicReaderActivity;
import com.sina.vcomic.ui.helper.UserHelper;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.ToastUtil;

import java.util.Random;

import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * 吐槽 评论输入框
 */
public class ReaderTcDialog extends BaseDialog {
    /**
     * Assigned by ReaderTcDialog_ViewBinding from the inflated layout; both views stay null until
     * that binding has run.
     */
    @BindView(R.id.reader_edit_text)
    EditText mEditText;
    @BindView(R.id.btnSend)
    View mSendBtn;

    /**
     * True while a comment request is in flight; postComment returns early while it is set, so
     * repeated taps send only once.
     */
    private boolean isSending;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reader_comment;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.ReaderDialogTheme;
    }

    @Override
    protected void initWindow(Window window) {
        // Anchors the dialog to the bottom of the screen. The soft-input flags open the keyboard
        // with the dialog and resize the window so the input field sits above the keyboard instead
        // of under it.
        setBottomLayout(window);
        setSoftInputMode(window, WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initContentView(View root) {
        mSendBtn.setOnClickListener(view -> send());

        // Only IME_ACTION_SEND is consumed (returns true); any other editor action returns false
        // and keeps its default handling.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send();
                handled = true;
            }
            return handled;
        });
    }

    private void send() {
        // TextUtils.isEmpty only checks for null or zero length, so text made only of spaces is
        // still posted.
        if (!TextUtils.isEmpty(mEditText.getText().toString())) {
            postComment(mEditText.getText().toString());
        }
    }

    private void postComment(final String content) {
        // The cast assumes the host is ComicReaderActivity; getActivity() is null once the dialog
        // is detached, which the next check covers.
        ComicReaderActivity activity = (ComicReaderActivity) getActivity();
        if (activity == null || isSending) return;
        isSending = true;

        String comicId = activity.comicId;
        // If the reader has no current chapter, section or comic detail yet, that id is sent as an
        // empty string rather than aborting the post.
        String chapterId = activity.currentChapter == null ? "" : activity.currentChapter.chapter_id;
        String imageId = activity.currentSection == null ? "" : activity.currentSection.image_id;
        String authorId = activity.comicDetail == null ? "" : activity.comicDetail.mComic.sina_user_id;

        // random position around the image centre
        final int pointX, pointY;
        // The callback uses this value as the danmaku's image id, so the comment stays on the page
        // it was posted to even if the reader moves on before the response arrives.
        final String capturedImageId = imageId;
        Random random = new Random();
        // The offset is measured from the image centre. For originalWidth 800: nextInt(799) gives
        // 0..798, adding 1 gives 1..799, and subtracting 400 gives -399..399. Without a current
        // section the offset is 0.
        pointX = (activity.currentSection != null ? random.nextInt(activity.currentSection.originalWidth - 1) + 1 - activity.currentSection.originalWidth / 2 : 0);
        // Same calculation on the height. For originalHeight 1200 the range is 1..1199 minus 600,
        // so -599..599.
        pointY = (activity.currentSection != null ? random.nextInt(activity.currentSection.originalHeight - 1) + 1 - activity.currentSection.originalHeight / 2 : 0);
        // The same pointX and pointY are sent to the server and reused in onSent, so the local
        // danmaku lands where the stored comment says it is.
        activity.apiClient.sendTcComment(comicId, chapterId, imageId, authorId, content,
                pointX, pointY, new ResultObserver(getActivity()) {
                    @Override
                    protected void onSuccess(Parser response, BaseResponse baseResponse) {
                        onSent((TucaoIdBean) response, baseResponse);
                    }

                    @Override
                    protected void onError(ApiException apiException) {
                        // On failure the user sees the message and isSending is cleared so they
                        // can retry; the dialog stays open and the typed text is kept.
                        ToastUtil.showShortToast(ReaderTcDialog.this.getActivity(), apiException.getMessage());
                        isSending = false;
                    }

                    protected void onSent(TucaoIdBean response, BaseResponse baseResponse) {
                        // On success the dialog closes, the input is cleared for the next comment
                        // and the sending guard is released.
                        ReaderTcDialog.this.dismiss();
                        mEditText.setText(null);
                        isSending = false;
                        Danmaku danmaku = new Danmaku();
                        danmaku.x = pointX;
                        danmaku.y = pointY;
                        danmaku.image_id = capturedImageId;
                        danmaku.msg = content;
                        // The avatar is attached only when the user has a non-empty one; otherwise
                        // the danmaku's avatar is left unset.
                        if (!StringUtil.isEmpty(UserHelper.getUserAvatar())) {
                            danmaku.avatar = UserHelper.getUserAvatar();
                        }

                        // Hands the new danmaku to the activity's TucaoController, so the comment
                        // shows on the page straight away.
                        TucaoController.forContext(ReaderTcDialog.this.getActivity()).setCurrentDanmaku(danmaku);
                    }
                });
    }
}
