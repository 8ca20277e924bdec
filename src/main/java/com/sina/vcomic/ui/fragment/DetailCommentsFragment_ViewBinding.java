/*
 * Binds DetailCommentsFragment's views: after the base binding, the constructor finds the required
 * XRecyclerView by id and assigns it to the fragment, and unbind clears it.
 */
package com.sina.vcomic.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment_ViewBinding;
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class DetailCommentsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DetailCommentsFragment fragment;

  @UiThread
  public DetailCommentsFragment_ViewBinding(DetailCommentsFragment target, View source) {
    super(target, source);

    this.fragment = target;

    // findRequiredViewAsType fails if the layout has no view with this id of type XRecyclerView.
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mXRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    DetailCommentsFragment target = this.fragment;
    // A second unbind throws, because the first call dropped the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.mXRecyclerView = null;

    super.unbind();
  }
}
