/*
 * Binds the eight view fields of CommentsResponseHeaderFactory.MyItem to views in the comment
 * header layout, and clears them in unbind. Seven lookups are cast to ImageView or TextView; line
 * is fetched as a plain View, matching its field type. Any missing id or mismatched type throws
 * while the item is being created.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class CommentsResponseHeaderFactory$MyItem_ViewBinding implements Unbinder {
  private CommentsResponseHeaderFactory.MyItem target;

  @UiThread
  public CommentsResponseHeaderFactory$MyItem_ViewBinding(CommentsResponseHeaderFactory.MyItem target,
      View source) {
    this.target = target;

    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'mImgAvatar'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'mTextContent'", TextView.class);
    target.mTextNum = Utils.findRequiredViewAsType(source, R.id.textNum, "field 'mTextNum'", TextView.class);
    target.textDelete = Utils.findRequiredViewAsType(source, R.id.textDelete, "field 'textDelete'", TextView.class);
    target.textReplyTitle = Utils.findRequiredViewAsType(source, R.id.textReplyTitle, "field 'textReplyTitle'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsResponseHeaderFactory.MyItem target = this.target;
    // A repeated unbind call fails here instead of doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mImgAvatar = null;
    target.mTextName = null;
    target.mTextTime = null;
    target.mTextContent = null;
    target.mTextNum = null;
    target.textDelete = null;
    target.textReplyTitle = null;
    target.line = null;
  }
}
