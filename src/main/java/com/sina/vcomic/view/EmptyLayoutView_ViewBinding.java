/*
 * Looks up each bound view of an EmptyLayoutView by id in the given source view and stores it in
 * the matching field, then clears those fields on unbind.
 */
package com.sina.vcomic.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class EmptyLayoutView_ViewBinding implements Unbinder {
  private EmptyLayoutView target;

  @UiThread
  public EmptyLayoutView_ViewBinding(EmptyLayoutView target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing, and the typed
    // lookups also throw when the view has a different class.
    target.mImgBack = Utils.findRequiredView(source, R.id.imgBack, "field 'mImgBack'");
    target.mBtnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'mBtnRetry'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ImageView.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.textEmpty, "field 'mTextEmpty'", TextView.class);
    target.mEmptyGroupView = Utils.findRequiredView(source, R.id.emptyGroup, "field 'mEmptyGroupView'");
    target.mBlanckView = Utils.findRequiredView(source, R.id.blanckView, "field 'mBlanckView'");
    target.mBtnMultiFunction = Utils.findRequiredViewAsType(source, R.id.btnMultiFunction, "field 'mBtnMultiFunction'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyLayoutView target = this.target;
    // A second unbind throws, because the first one clears target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the released views be collected while the target itself lives on.
    target.mImgBack = null;
    target.mBtnRetry = null;
    target.mProgressBar = null;
    target.mTextEmpty = null;
    target.mEmptyGroupView = null;
    target.mBlanckView = null;
    target.mBtnMultiFunction = null;
  }
}
