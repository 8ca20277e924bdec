/*
 * Looks up six views of SearchFragment by id and assigns them to its fields. It also attaches
 * debouncing click listeners to the refresh and clear texts; both call onViewClicked, which tells
 * them apart by view id. Those two views are kept in fields so that unbind can remove their
 * listeners. unbind sets every bound field to null, then calls the base binding, and may run only
 * once.
 */
package com.sina.vcomic.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment_ViewBinding;
import com.sina.vcomic.view.LinearLineWrapLayout;

public class SearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchFragment target;

  private View viewTextRefresh;

  private View viewTextClear;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    target.hotWrapLayout = Utils.findRequiredViewAsType(source, R.id.hotWrapLayout, "field 'hotWrapLayout'", LinearLineWrapLayout.class);
    target.llSearchHot = Utils.findRequiredViewAsType(source, R.id.llSearchHot, "field 'llSearchHot'", LinearLayout.class);
    target.historyLineWrapLayout = Utils.findRequiredViewAsType(source, R.id.historyLineWrapLayout, "field 'historyLineWrapLayout'", LinearLineWrapLayout.class);
    target.llSearchHistory = Utils.findRequiredViewAsType(source, R.id.llSearchHistory, "field 'llSearchHistory'", LinearLayout.class);
    // textRefresh is both a field and a click target, so it is found once as a View and then cast
    // for the field.
    View view = Utils.findRequiredView(source, R.id.textRefresh, "field 'textRefresh' and method 'onViewClicked'");
    target.textRefresh = Utils.castView(view, R.id.textRefresh, "field 'textRefresh'", TextView.class);
    viewTextRefresh = view;
    // Butter Knife's DebouncingOnClickListener filters rapid repeated clicks before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.errorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'errorText'", TextView.class);
    // textClear has no field; it is looked up only to attach its click listener.
    view = Utils.findRequiredView(source, R.id.textClear, "method 'onViewClicked'");
    viewTextClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hotWrapLayout = null;
    target.llSearchHot = null;
    target.historyLineWrapLayout = null;
    target.llSearchHistory = null;
    target.textRefresh = null;
    target.errorText = null;

    // The listeners are removed so that the views no longer point at the fragment through the
    // anonymous click handlers.
    viewTextRefresh.setOnClickListener(null);
    viewTextRefresh = null;
    viewTextClear.setOnClickListener(null);
    viewTextClear = null;

    super.unbind();
  }
}
