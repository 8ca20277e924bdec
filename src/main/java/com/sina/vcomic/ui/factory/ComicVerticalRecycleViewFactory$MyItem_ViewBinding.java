/*
 * Binds the single RecyclerView field of ComicVerticalRecycleViewFactory.MyItem to the
 * headRecyclerView id of its inflated layout, and unbind releases it again. The lookup throws if
 * that id is missing or is not a RecyclerView.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class ComicVerticalRecycleViewFactory$MyItem_ViewBinding implements Unbinder {
  private ComicVerticalRecycleViewFactory.MyItem target;

  @UiThread
  public ComicVerticalRecycleViewFactory$MyItem_ViewBinding(ComicVerticalRecycleViewFactory.MyItem target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.headRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicVerticalRecycleViewFactory.MyItem target = this.target;
    // Calling unbind twice throws here rather than passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
  }
}
