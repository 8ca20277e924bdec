/*
 * Fills the annotated fields of PreviewAuthorActivity from the given view, then sets those fields
 * and its own target reference back to null in unbind.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class PreviewAuthorActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PreviewAuthorActivity target;

  @UiThread
  public PreviewAuthorActivity_ViewBinding(PreviewAuthorActivity target, View source) {
    super(target, source);

    this.target = target;

    // Looks up each id in source and casts it to the requested type; the quoted field name appears
    // in the error raised when the view is missing.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PreviewAuthorActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call fails the null check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;

    super.unbind();
  }
}
