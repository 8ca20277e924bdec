/*
 * ButterKnife view binding for BaseRvFragment. The constructor runs the parent binding first, then
 * finds the recycler view by its id in the source view and assigns it to the fragment. unbind
 * clears that field before clearing the parent's bindings.
 */
package com.sina.vcomic.base;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.widget.xRv.XRecyclerView;

/**
 * @decs:  BaseRvFragment的ButterKnife
 */
public class BaseRvFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set only until unbind runs; a null value afterwards marks the bindings as already cleared.
   */
  private BaseRvFragment target;

  @UiThread
  public BaseRvFragment_ViewBinding(BaseRvFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not an XRecyclerView, so a
    // layout without it fails when binding happens.
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseRvFragment target = this.target;
    // A second unbind call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXRecyclerView = null;

    super.unbind();
  }
}
