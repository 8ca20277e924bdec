/*
 * Fills the list screen's toolbar and recycler view fields from the inflated layout and clears
 * them in unbind, which throws if called a second time.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class ComicNormalListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ComicNormalListActivity target;

  @UiThread
  public ComicNormalListActivity_ViewBinding(ComicNormalListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Optional lookup: a missing recyclerView id leaves the field null instead of failing,
    // matching the field's @Nullable.
    target.mXRecyclerView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    ComicNormalListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mXRecyclerView = null;

    super.unbind();
  }
}
