/*
 * Binds DetailChaptersFragment's views: after the base binding, the constructor finds the required
 * RecyclerView by id and assigns it to the fragment, and unbind clears it.
 */
package com.sina.vcomic.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment_ViewBinding;

public class DetailChaptersFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DetailChaptersFragment fragment;

  @UiThread
  public DetailChaptersFragment_ViewBinding(DetailChaptersFragment target, View source) {
    super(target, source);

    this.fragment = target;

    // findRequiredViewAsType fails if the layout has no view with this id of type RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DetailChaptersFragment target = this.fragment;
    // A second unbind throws, because the first call dropped the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
