package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

/**
 * Binds mTextEmpty as a TextView and mViewLine as a plain View. unbind clears both and throws
 * IllegalStateException on a second call.
 */
public class InfoResponseTitleFactory$Item_ViewBinding implements Unbinder {
  private InfoResponseTitleFactory.Item target;

  @UiThread
  public InfoResponseTitleFactory$Item_ViewBinding(InfoResponseTitleFactory.Item target,
      View source) {
    this.target = target;

    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.textEmpty, "field 'mTextEmpty'", TextView.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'mViewLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoResponseTitleFactory.Item target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.mTextEmpty = null;
    target.mViewLine = null;
  }
}
