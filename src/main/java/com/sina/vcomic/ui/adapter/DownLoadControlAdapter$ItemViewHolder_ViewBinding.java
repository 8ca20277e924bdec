/*
 * Connects the five view fields of a download-list row holder to the views with matching ids in
 * the row layout, and releases them on unbind. The constructor fills every field at once. unbind
 * drops the holder reference and nulls each field, so the holder no longer keeps the row's views.
 */
package com.sina.vcomic.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class DownLoadControlAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DownLoadControlAdapter.ItemViewHolder target;

  @UiThread
  public DownLoadControlAdapter$ItemViewHolder_ViewBinding(DownLoadControlAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source view
    // or the view is of another type, so a layout without these ids cannot be bound.
    target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
    target.mTextComicName = Utils.findRequiredViewAsType(source, R.id.textComicName, "field 'mTextComicName'", TextView.class);
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'mTextStatus'", TextView.class);
    target.mTextDownLoadProgress = Utils.findRequiredViewAsType(source, R.id.textDownLoadProgress, "field 'mTextDownLoadProgress'", TextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownLoadControlAdapter.ItemViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so a binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgPoster = null;
    target.mTextComicName = null;
    target.mTextStatus = null;
    target.mTextDownLoadProgress = null;
    target.mCheckbox = null;
  }
}
