/*
 * Connects ReaderTcDialog's text field and send button to views in the inflated layout, and clears
 * them on unbind. findRequired lookups throw if either id is missing from the layout, so the
 * dialog never runs with a null view.
 */
package com.sina.vcomic.ui.dialog.reader;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class ReaderTcDialog_ViewBinding implements Unbinder {
  private ReaderTcDialog target;

  @UiThread
  public ReaderTcDialog_ViewBinding(ReaderTcDialog target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.reader_edit_text, "field 'mEditText'", EditText.class);
    target.mSendBtn = Utils.findRequiredView(source, R.id.btnSend, "field 'mSendBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderTcDialog target = this.target;
    // Unbinding works once: target is nulled first, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mSendBtn = null;
  }
}
