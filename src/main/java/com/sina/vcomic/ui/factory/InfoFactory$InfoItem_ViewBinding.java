/*
 * Connects the fourteen @BindView fields of InfoFactory.InfoItem to views in an inflated row,
 * found by id; ButterKnife.bind in InfoItem.onFindViews reaches this class by its name. The
 * constructor fills every field at once, so bindData and the listeners in InfoItem can use them
 * without null checks. unbind reverses that by clearing the same fields.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class InfoFactory$InfoItem_ViewBinding implements Unbinder {
  /**
   * Holds the bound item from construction until unbind; null afterwards marks the binding as
   * cleared.
   */
  private InfoFactory.InfoItem target;

  @UiThread
  public InfoFactory$InfoItem_ViewBinding(InfoFactory.InfoItem target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws instead of leaving
    // the field null, and the quoted field name goes into that error message.
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'mImgAvatar'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'mRlTop'", RelativeLayout.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'mTextContent'", TextView.class);
    target.mNineGrid = Utils.findRequiredViewAsType(source, R.id.nineGrid, "field 'mNineGrid'", RecyclerView.class);
    target.mImgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'mImgLike'", ImageView.class);
    target.mTextLike = Utils.findRequiredViewAsType(source, R.id.textLike, "field 'mTextLike'", TextView.class);
    target.mLlLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'mLlLike'", LinearLayout.class);
    target.mTextComment = Utils.findRequiredViewAsType(source, R.id.textComment, "field 'mTextComment'", TextView.class);
    target.mImgComment = Utils.findRequiredViewAsType(source, R.id.imgComment, "field 'mImgComment'", ImageView.class);
    target.mImgShare = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'mImgShare'", ImageView.class);
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom, "field 'mRlBottom'", RelativeLayout.class);
    target.mllComment = Utils.findRequiredViewAsType(source, R.id.llComment, "field 'mllComment'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is set to null.
    InfoFactory.InfoItem target = this.target;
    // unbind works once per binding. A second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above fails on any later call even if a field reset
    // below throws.
    this.target = null;

    // Dropping every view reference means the item no longer keeps the row's views reachable once
    // it is unbound.
    target.mImgAvatar = null;
    target.mTextName = null;
    target.mTextTime = null;
    target.mRlTop = null;
    target.mTextContent = null;
    target.mNineGrid = null;
    target.mImgLike = null;
    target.mTextLike = null;
    target.mLlLike = null;
    target.mTextComment = null;
    target.mImgComment = null;
    target.mImgShare = null;
    target.mRlBottom = null;
    target.mllComment = null;
  }
}
