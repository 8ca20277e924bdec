/*
 * Binds MySubscriptionActivity's toolbar and list fields to views in the given root view, and
 * clears them again. The base binding runs first, then each required id is looked up and cast to
 * its field type; unbind works only once and clears this class's fields before the base class's.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class MySubscriptionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MySubscriptionActivity target;

  @UiThread
  public MySubscriptionActivity_ViewBinding(MySubscriptionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'xRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    MySubscriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.xRecyclerView = null;

    super.unbind();
  }
}
