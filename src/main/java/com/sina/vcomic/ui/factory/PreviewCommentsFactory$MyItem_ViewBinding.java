/*
 * Holds a PreviewCommentsFactory.MyItem and assigns its eight view fields from the comment row,
 * then sets them all to null on unbind. The binding keeps the target only until that single
 * unbind.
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

public class PreviewCommentsFactory$MyItem_ViewBinding implements Unbinder {
  private PreviewCommentsFactory.MyItem target;

  @UiThread
  public PreviewCommentsFactory$MyItem_ViewBinding(PreviewCommentsFactory.MyItem target,
      View source) {
    this.target = target;

    // All eight ids must exist in the layout, even for views the item hides or never fills. Each
    // required lookup throws IllegalStateException naming the field when an id is missing or the
    // class differs.
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'mImgAvatar'", ImageView.class);
    target.mImgSex = Utils.findRequiredViewAsType(source, R.id.imgSex, "field 'mImgSex'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
    target.mTextZan = Utils.findRequiredViewAsType(source, R.id.textZan, "field 'mTextZan'", TextView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'mTextContent'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
    target.mTextNum = Utils.findRequiredViewAsType(source, R.id.textNum, "field 'mTextNum'", TextView.class);
    target.mTextDelete = Utils.findRequiredViewAsType(source, R.id.textDelete, "field 'mTextDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewCommentsFactory.MyItem target = this.target;
    // A repeated unbind sees the null target and throws rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgAvatar = null;
    target.mImgSex = null;
    target.mTextName = null;
    target.mTextZan = null;
    target.mTextContent = null;
    target.mTextTime = null;
    target.mTextNum = null;
    target.mTextDelete = null;
  }
}
