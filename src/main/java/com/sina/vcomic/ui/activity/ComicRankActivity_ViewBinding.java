/*
 * Fills the rankings screen's toolbar, tab layout and pager fields from the inflated layout. Each
 * lookup is required, so a missing id or a wrong view type fails at bind time. unbind nulls the
 * three fields and throws if it is called a second time.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.widget.xtablayout.XTabLayout;

public class ComicRankActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ComicRankActivity target;

  @UiThread
  public ComicRankActivity_ViewBinding(ComicRankActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", XTabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    // Reading and then clearing this.target first is what lets a second call detect that the
    // bindings are already gone.
    ComicRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewpager = null;

    super.unbind();
  }
}
