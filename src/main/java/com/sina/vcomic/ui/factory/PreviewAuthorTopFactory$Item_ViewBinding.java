/*
 * Holds a PreviewAuthorTopFactory.Item and assigns its title, hint and subscribe-icon fields from
 * the header view, then clears all three on unbind.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class PreviewAuthorTopFactory$Item_ViewBinding implements Unbinder {
  private PreviewAuthorTopFactory.Item target;

  @UiThread
  public PreviewAuthorTopFactory$Item_ViewBinding(PreviewAuthorTopFactory.Item target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing or the view
    // has another class, so the header layout must keep all three ids.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    target.mTextHint = Utils.findRequiredViewAsType(source, R.id.textHint, "field 'mTextHint'", TextView.class);
    target.mImgSubscriber = Utils.findRequiredViewAsType(source, R.id.imgSubscriber, "field 'mImgSubscriber'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewAuthorTopFactory.Item target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextHint = null;
    target.mImgSubscriber = null;
  }
}
