/*
 * Binds ComicFragment's toolbar, search bar background and search text fields to its layout after
 * the base class binding, failing if any of these ids is missing. The searchContainer view gets a
 * debouncing click listener that calls searchClick. unbind nulls the fields and detaches the
 * listener before unbinding the base, and a second call throws IllegalStateException.
 */
package com.sina.vcomic.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseRvFragment_ViewBinding;

public class ComicFragment_ViewBinding extends BaseRvFragment_ViewBinding {
  private ComicFragment target;

  private View viewSearchContainer;

  @UiThread
  public ComicFragment_ViewBinding(final ComicFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.searchSquareBg = Utils.findRequiredViewAsType(source, R.id.searchSquareBg, "field 'searchSquareBg'", LinearLayout.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.searchText, "field 'searchText'", TextView.class);
    // searchContainer has no fragment field; the view is kept here only so that unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.searchContainer, "method 'searchClick'");
    viewSearchContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClick();
      }
    });
  }

  @Override
  public void unbind() {
    ComicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.searchSquareBg = null;
    target.searchText = null;

    viewSearchContainer.setOnClickListener(null);
    viewSearchContainer = null;

    super.unbind();
  }
}
