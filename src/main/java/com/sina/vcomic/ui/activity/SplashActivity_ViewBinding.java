/*
 * Connects a SplashActivity to its layout with ButterKnife. The constructor looks up the
 * skip-advertising text view and the image view by ID, stores them in the activity's fields, and
 * sends clicks on both to the activity's single onViewClicked method. The found views are also
 * kept here so that unbind can detach their listeners later.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity target;

  private View viewButJumpAdvertising;

  private View viewImageView;

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the ID is missing from the layout, and the message names both
    // the field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.but_jump_advertising, "field 'butJumpAdvertising' and method 'onViewClicked'");
    target.butJumpAdvertising = Utils.castView(view, R.id.but_jump_advertising, "field 'butJumpAdvertising'", TextView.class);
    viewButJumpAdvertising = view;
    // Both views share onViewClicked, which receives the clicked view and must tell the two apart
    // by that view. DebouncingOnClickListener drops a click that arrives before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onViewClicked'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    viewImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.butJumpAdvertising = null;
    target.imageView = null;

    // Removing the listeners releases the anonymous classes that still hold the activity.
    viewButJumpAdvertising.setOnClickListener(null);
    viewButJumpAdvertising = null;
    viewImageView.setOnClickListener(null);
    viewImageView = null;

    super.unbind();
  }
}
