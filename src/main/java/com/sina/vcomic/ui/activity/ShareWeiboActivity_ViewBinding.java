/*
 * Binds ShareWeiboActivity's toolbar, toolbar menu, text input and counter views from the source
 * view by id, and sends taps on the toolbar menu to the activity's onViewClicked. The constructor
 * stores each required view on the target. unbind undoes this once: it clears the fields and the
 * menu's click listener, then lets the base binding release its own views.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;

public class ShareWeiboActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShareWeiboActivity target;

  /**
   * Kept only so unbind can remove the click listener attached to the menu view below.
   */
  private View toolbarMenuView;

  @UiThread
  public ShareWeiboActivity_ViewBinding(final ShareWeiboActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbarMenu, "field 'mToolbarMenu' and method 'onViewClicked'");
    target.mToolbarMenu = Utils.castView(view, R.id.toolbarMenu, "field 'mToolbarMenu'", TextView.class);
    toolbarMenuView = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a double tap does not run
    // onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'mTvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareWeiboActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call has already nulled
    // target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbarMenu = null;
    target.mToolbar = null;
    target.mEditText = null;
    target.mTvCount = null;

    toolbarMenuView.setOnClickListener(null);
    toolbarMenuView = null;

    super.unbind();
  }
}
