/*
 * Fills the reader screen's content container, menu container, toolbar, send button and empty
 * layout fields from the inflated layout, all as required lookups. unbind marks the binding
 * cleared, nulls those five fields, then lets the base binding release its own.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.view.EmptyLayoutView;

public class ComicReaderActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ComicReaderActivity target;

  @UiThread
  public ComicReaderActivity_ViewBinding(ComicReaderActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mContainerViewGroup = Utils.findRequiredViewAsType(source, R.id.reader_container, "field 'mContainerViewGroup'", ViewGroup.class);
    target.mMenuContainer = Utils.findRequiredViewAsType(source, R.id.reader_menu_container, "field 'mMenuContainer'", ViewGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The send control is bound as a TextView, so any view of that type or a subclass passes the
    // cast.
    target.mTcSendBtn = Utils.findRequiredViewAsType(source, R.id.btn_tc_send, "field 'mTcSendBtn'", TextView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayoutView.class);
  }

  @Override
  public void unbind() {
    ComicReaderActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerViewGroup = null;
    target.mMenuContainer = null;
    target.mToolbar = null;
    target.mTcSendBtn = null;
    target.mEmptyLayout = null;

    super.unbind();
  }
}
