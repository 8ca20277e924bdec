package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b;

import com.sina.vcomic.R;

/**
 * Binds mTextEmpty as a TextView and mViewLine as a plain View. U clears both and throws
 * IllegalStateException on a second call.
 */
public class InfoResponseTitleFactory$Item_ViewBinding implements Unbinder {
  private InfoResponseTitleFactory.Item target;

  @UiThread
  public InfoResponseTitleFactory$Item_ViewBinding(InfoResponseTitleFactory.Item target,
      View source) {
    this.target = target;

    target.mTextEmpty = b.b(source, R.id.textEmpty, "field 'mTextEmpty'", TextView.class);
    target.mViewLine = b.a(source, R.id.viewLine, "field 'mViewLine'");
  }

  @Override
  @CallSuper
  public void U() {
    InfoResponseTitleFactory.Item target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so a repeated U fails at the check above.
    this.target = null;

    target.mTextEmpty = null;
    target.mViewLine = null;
  }
}
