/*
 * Fills MineCommentFactory.MyItem's image and three text views with required, type-checked lookups
 * by id. The constructor sets all four, and MyItem.bindComment writes to each one. unbind clears
 * the same four and works only once: a second call throws IllegalStateException because target is
 * already null.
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

public class MineCommentFactory$MyItem_ViewBinding implements Unbinder {
  private MineCommentFactory.MyItem target;

  @UiThread
  public MineCommentFactory$MyItem_ViewBinding(MineCommentFactory.MyItem target, View source) {
    this.target = target;

    // Resource ids here are snake_case while the fields are camelCase; the quoted name in each
    // call is the field name used in error messages.
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.textContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'textContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineCommentFactory.MyItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBg = null;
    target.textTitle = null;
    target.textTime = null;
    target.textContent = null;
  }
}
