/*
 * Fills InfoTitleFactory.Item's two text views, and ButterKnife.bind in onFindViews reaches this
 * class. bindTitle depends on both being set, since it toggles their visibility.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

/**
 * Binds mTextTitle and mTextEmpty by id. unbind clears both, and a second unbind call throws
 * IllegalStateException.
 */
public class InfoTitleFactory$Item_ViewBinding implements Unbinder {
  private InfoTitleFactory.Item target;

  @UiThread
  public InfoTitleFactory$Item_ViewBinding(InfoTitleFactory.Item target, View source) {
    this.target = target;

    // Required lookups: a missing id throws here rather than at bind time.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.textEmpty, "field 'mTextEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoTitleFactory.Item target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextEmpty = null;
  }
}
