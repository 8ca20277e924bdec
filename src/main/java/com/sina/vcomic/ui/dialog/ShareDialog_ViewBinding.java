/*
 * Connects a ShareDialog to its inflated layout. The constructor finds each of the six clickable
 * views by id, keeps a reference to it and gives it a listener that forwards to onViewClicked.
 * unbind may run only once: it drops the target and detaches every listener, so the views no
 * longer reach the dialog.
 */
package com.sina.vcomic.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View wxButton;

  private View wbButton;

  private View wxCircleButton;

  private View qqButton;

  private View qzoneButton;

  private View cancelButton;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target, View view) {
    this.target = target;

    // findRequiredView throws when the id is missing from the view tree and puts the description
    // string in its message, so a layout without any of these buttons fails at bind time.
    View btnWX = Utils.findRequiredView(view, R.id.btnWX, "method 'onViewClicked'");
    this.wxButton = btnWX;
    // The debouncing listener ignores clicks that arrive before it re-enables itself, so a fast
    // double tap triggers a single share.
    btnWX.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    View btnWB = Utils.findRequiredView(view, R.id.btnWB, "method 'onViewClicked'");
    this.wbButton = btnWB;
    btnWB.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    View btnWXCircle = Utils.findRequiredView(view, R.id.btnWXCircle, "method 'onViewClicked'");
    this.wxCircleButton = btnWXCircle;
    btnWXCircle.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    View btnQQ = Utils.findRequiredView(view, R.id.btnQQ, "method 'onViewClicked'");
    this.qqButton = btnQQ;
    btnQQ.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    View btnQzone = Utils.findRequiredView(view, R.id.btnQzone, "method 'onViewClicked'");
    this.qzoneButton = btnQzone;
    btnQzone.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The cancel text uses the same handler; onViewClicked treats its id as the default case.
    View textCancel = Utils.findRequiredView(view, R.id.textCancel, "method 'onViewClicked'");
    this.cancelButton = textCancel;
    textCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind throws instead of passing silently.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is cleared before its field is nulled, since the field is the only handle left
    // on that view.
    this.wxButton.setOnClickListener(null);
    this.wxButton = null;
    this.wbButton.setOnClickListener(null);
    this.wbButton = null;
    this.wxCircleButton.setOnClickListener(null);
    this.wxCircleButton = null;
    this.qqButton.setOnClickListener(null);
    this.qqButton = null;
    this.qzoneButton.setOnClickListener(null);
    this.qzoneButton = null;
    this.cancelButton.setOnClickListener(null);
    this.cancelButton = null;
  }
}
