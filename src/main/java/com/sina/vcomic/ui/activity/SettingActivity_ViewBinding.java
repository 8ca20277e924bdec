/*
 * Binds SettingActivity's six annotated view fields and gives each of the five views that
 * onViewClicked handles a click listener that forwards to that method. The sign-out label is both
 * a field and a click target, so its view is looked up once and then cast. The four rows are click
 * targets only; their views are kept just so unbind can detach the listeners. unbind clears the
 * fields and listeners and then lets the base binding clean up.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.widget.switchbutton.SwitchButton;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private SettingActivity target;

  private View viewTextSignOut;

  private View viewRelCleanCache;

  private View viewRelUpdateVersion;

  private View viewRelScore;

  private View viewRelAbout;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has another type, and it names the
    // field in the message.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.switchWifi = Utils.findRequiredViewAsType(source, R.id.switch_wifi, "field 'switchWifi'", SwitchButton.class);
    target.switchBookUpdate = Utils.findRequiredViewAsType(source, R.id.switch_book_update, "field 'switchBookUpdate'", SwitchButton.class);
    target.settingVersion = Utils.findRequiredViewAsType(source, R.id.setting_version, "field 'settingVersion'", TextView.class);
    // findRequiredView followed by castView gives both the typed field and the raw view used for
    // the listener.
    view = Utils.findRequiredView(source, R.id.textSignOut, "field 'mSignOut' and method 'onViewClicked'");
    target.mSignOut = Utils.castView(view, R.id.textSignOut, "field 'mSignOut'", TextView.class);
    viewTextSignOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These rows are bound only for clicks: no field is assigned, and the description names just
    // the method.
    view = Utils.findRequiredView(source, R.id.relCleanCache, "method 'onViewClicked'");
    viewRelCleanCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relUpdateVersion, "method 'onViewClicked'");
    viewRelUpdateVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relScore, "method 'onViewClicked'");
    viewRelScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relAbout, "method 'onViewClicked'");
    viewRelAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Unbinding twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.switchWifi = null;
    target.switchBookUpdate = null;
    target.settingVersion = null;
    target.mSignOut = null;

    // Each listener is removed before its reference is dropped, so the rows stop calling into the
    // activity.
    viewTextSignOut.setOnClickListener(null);
    viewTextSignOut = null;
    viewRelCleanCache.setOnClickListener(null);
    viewRelCleanCache = null;
    viewRelUpdateVersion.setOnClickListener(null);
    viewRelUpdateVersion = null;
    viewRelScore.setOnClickListener(null);
    viewRelScore = null;
    viewRelAbout.setOnClickListener(null);
    viewRelAbout = null;

    // The base class unbinds last, after this class's own fields are gone.
    super.unbind();
  }
}
