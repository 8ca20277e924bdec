/*
 * Fills the annotated view fields of a CommentSendDialog from its layout and clears them again on
 * unbind. Each lookup checks the view's class as well as its presence, so a missing id or a view
 * of another type throws at bind time.
 */
package com.sina.vcomic.ui.dialog.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class CommentSendDialog_ViewBinding implements Unbinder {
  private CommentSendDialog target;

  @UiThread
  public CommentSendDialog_ViewBinding(CommentSendDialog target, View source) {
    this.target = target;

    // Fields are assigned directly, so they must stay non-private in the dialog.
    target.dialogEdit = Utils.findRequiredViewAsType(source, R.id.editComment, "field 'dialogEdit'", EditText.class);
    target.mImgSyncWeibo = Utils.findRequiredViewAsType(source, R.id.img_sync_weibo, "field 'mImgSyncWeibo'", ImageView.class);
    target.mLLSyncWeibo = Utils.findRequiredViewAsType(source, R.id.llWeiBo, "field 'mLLSyncWeibo'", LinearLayout.class);
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'mBtnSend'", Button.class);
    target.mLlSync = Utils.findRequiredViewAsType(source, R.id.llSync, "field 'mLlSync'", LinearLayout.class);
    target.mLlSyncAuthor = Utils.findRequiredViewAsType(source, R.id.llAuthor, "field 'mLlSyncAuthor'", LinearLayout.class);
    target.mImgSyncAuthor = Utils.findRequiredViewAsType(source, R.id.img_sync_author, "field 'mImgSyncAuthor'", ImageView.class);
    target.mTextCount = Utils.findRequiredViewAsType(source, R.id.textCount, "field 'mTextCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared at once while the old target's views are still
    // nulled below; a repeated call then fails the null check.
    CommentSendDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines, dialog code that runs later must check its views for null, as clear does.
    target.dialogEdit = null;
    target.mImgSyncWeibo = null;
    target.mLLSyncWeibo = null;
    target.mBtnSend = null;
    target.mLlSync = null;
    target.mLlSyncAuthor = null;
    target.mImgSyncAuthor = null;
    target.mTextCount = null;
  }
}
