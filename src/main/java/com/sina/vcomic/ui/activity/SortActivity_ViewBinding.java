/*
 * Binds SortActivity's toolbar and recycler view from the source view by id and nulls them in
 * unbind, which may run only once. No click listeners are set here, so unbind only clears the
 * fields before calling the base unbind.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class SortActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SortActivity target;

  @UiThread
  public SortActivity_ViewBinding(SortActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    SortActivity target = this.target;
    // Throws if unbind is called again after target was cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbar = null;
    target.mXRecyclerView = null;

    super.unbind();
  }
}
