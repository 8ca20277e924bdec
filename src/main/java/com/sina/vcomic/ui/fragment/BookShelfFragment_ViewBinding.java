/*
 * Wires BookShelfFragment's fields to views found by id in the inflated layout, and routes clicks
 * on the cancel text and delete image to onViewClicked through debouncing listeners. unbind
 * reverses this: it nulls the fields, removes both listeners, and then lets the base binding clean
 * up its part.
 */
package com.sina.vcomic.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment_ViewBinding;
import com.sina.vcomic.widget.slidingtabstrip.CustomSlidingTabLayout;

public class BookShelfFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BookShelfFragment target;

  private View textCancelView;
  private View imgDelView;

  @UiThread
  public BookShelfFragment_ViewBinding(final BookShelfFragment target, View source) {
    super(target, source);

    this.target = target;

    // Fails with the quoted description if the id is missing or the view has a different type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", CustomSlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.text_cancel, "field 'mTextCancel' and method 'onViewClicked'");
    target.mTextCancel = Utils.castView(view, R.id.text_cancel, "field 'mTextCancel'", TextView.class);
    // Kept so unbind can remove this listener later.
    textCancelView = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDel, "field 'mImgDel' and method 'onViewClicked'");
    target.mImgDel = Utils.castView(view, R.id.imgDel, "field 'mImgDel'", ImageView.class);
    imgDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookShelfFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTextCancel = null;
    target.mImgDel = null;

    textCancelView.setOnClickListener(null);
    textCancelView = null;
    imgDelView.setOnClickListener(null);
    imgDelView = null;

    // The base binding is cleaned up after this class's own fields and listeners.
    super.unbind();
  }
}
