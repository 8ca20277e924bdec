/*
 * Fills SoapRankActivity's five view fields from the source view by id and sends toolbar menu taps
 * to the activity's onClick. unbind may run only once. It releases the target, nulls every field,
 * removes the menu listener and then calls the base unbind.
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
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class SoapRankActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SoapRankActivity target;

  /**
   * Held only so unbind can remove the listener attached in the constructor.
   */
  private View toolbarMenuView;

  @UiThread
  public SoapRankActivity_ViewBinding(final SoapRankActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The menu view is looked up once and used both as the mToolBaarMenu field and as the click
    // source, so both always refer to the same view.
    view = Utils.findRequiredView(source, R.id.toolbarMenu, "field 'mToolBaarMenu' and method 'onClick'");
    target.mToolBaarMenu = Utils.castView(view, R.id.toolbarMenu, "field 'mToolBaarMenu'", TextView.class);
    toolbarMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mSoapRankDes = Utils.findRequiredViewAsType(source, R.id.soap_rank_des, "field 'mSoapRankDes'", TextView.class);
  }

  @Override
  public void unbind() {
    SoapRankActivity target = this.target;
    // Throws on a second unbind, because target was already set to null by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.mToolBaarMenu = null;
    target.mRecyclerView = null;
    target.mSoapRankDes = null;

    // The listener holds the target activity, so it is removed before the view reference is
    // dropped.
    toolbarMenuView.setOnClickListener(null);
    toolbarMenuView = null;

    super.unbind();
  }
}
