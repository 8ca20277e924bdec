/*
 * Fills the single EmptyLayoutView field of an empty-comments row from its layout, and nulls it on
 * unbind. The lookup is required and typed, so the layout must hold an EmptyLayoutView with id
 * emptyLayout.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.view.EmptyLayoutView;

public class ComicCommentsEmptyFactory$MyItem_ViewBinding implements Unbinder {
  private ComicCommentsEmptyFactory.MyItem target;

  @UiThread
  public ComicCommentsEmptyFactory$MyItem_ViewBinding(ComicCommentsEmptyFactory.MyItem target,
      View source) {
    this.target = target;

    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayoutView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicCommentsEmptyFactory.MyItem target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
  }
}
