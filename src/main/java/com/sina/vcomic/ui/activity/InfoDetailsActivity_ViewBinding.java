/*
 * Binds InfoDetailsActivity's toolbar, recycler view and edit text from the given view, and clears
 * them again on unbind, while the super calls handle the base activity's own bindings.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class InfoDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InfoDetailsActivity target;

  @UiThread
  public InfoDetailsActivity_ViewBinding(InfoDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    InfoDetailsActivity target = this.target;
    // A second unbind throws because target was nulled the first time; these fields are cleared
    // before super.unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mEditText = null;

    super.unbind();
  }
}
