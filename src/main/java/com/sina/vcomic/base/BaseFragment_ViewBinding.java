package com.sina.vcomic.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.view.EmptyLayoutView;

/**
 * Binds the views BaseFragment drives, where the layout has them: the empty/loading layout and
 * the line under the title bar.
 */
public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.emptyLayoutView = Utils.findOptionalViewAsType(source, R.id.emptyLayout, "field 'emptyLayoutView'", EmptyLayoutView.class);
    target.titleViewLine = source.findViewById(R.id.titleViewLine);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayoutView = null;
    target.titleViewLine = null;
  }
}
