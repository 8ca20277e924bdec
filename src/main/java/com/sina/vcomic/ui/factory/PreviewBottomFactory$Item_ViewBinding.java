/*
 * Holds a PreviewBottomFactory.Item and assigns its title and nested RecyclerView fields from the
 * row view, clearing both on unbind, which may run only once.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class PreviewBottomFactory$Item_ViewBinding implements Unbinder {
  private PreviewBottomFactory.Item target;

  @UiThread
  public PreviewBottomFactory$Item_ViewBinding(PreviewBottomFactory.Item target, View source) {
    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    // The recyclerView id must resolve to a RecyclerView; a missing id or another class throws
    // IllegalStateException here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewBottomFactory.Item target = this.target;
    // Clearing target before the fields makes a repeated unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mRecyclerView = null;
  }
}
