/*
 * Fills the four view fields of an AddSubscriptionFactory row (title, description, avatar and add
 * icon) from the row's layout. unbind later nulls them and can be called only once. Every lookup
 * is a required one, so a layout missing any of these ids fails as soon as the row is created
 * rather than when it is drawn.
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

public class AddSubscriptionFactory$MyItem_ViewBinding implements Unbinder {
  private AddSubscriptionFactory.MyItem target;

  @UiThread
  public AddSubscriptionFactory$MyItem_ViewBinding(AddSubscriptionFactory.MyItem target,
      View source) {
    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'mTextInfo'", TextView.class);
    // The img_bg view is stored as mImgBg, which bindData fills with the author's circular avatar.
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgBg'", ImageView.class);
    target.mAddSubscription = Utils.findRequiredViewAsType(source, R.id.add_subscription, "field 'mAddSubscription'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSubscriptionFactory.MyItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind hits the check above and
    // throws.
    this.target = null;

    target.mTextTitle = null;
    target.mTextInfo = null;
    target.mImgBg = null;
    target.mAddSubscription = null;
  }
}
