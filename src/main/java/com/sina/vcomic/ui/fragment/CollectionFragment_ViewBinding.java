/*
 * Connects CollectionFragment's @BindView fields and @OnClick method to the views of its layout,
 * after the base class binding runs. Each field is looked up by id and cast to its type, failing
 * if the view is missing. The delete and select-all views both get a debouncing click listener
 * that calls onViewClicked, which tells them apart by id. unbind clears the fields and listeners
 * and then unbinds the base.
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
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class CollectionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CollectionFragment target;

  private View viewExeDown;

  private View viewSelectAll;

  @UiThread
  public CollectionFragment_ViewBinding(final CollectionFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'xRecyclerView'", XRecyclerView.class);
    target.mPageChapters = Utils.findRequiredViewAsType(source, R.id.page_chapters, "field 'mPageChapters'", LinearLayout.class);
    // The view is kept in a field so that unbind can detach its listener after the fragment's
    // field has been cleared.
    view = Utils.findRequiredView(source, R.id.exe_down, "field 'exeDown' and method 'onViewClicked'");
    target.exeDown = Utils.castView(view, R.id.exe_down, "field 'exeDown'", TextView.class);
    viewExeDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selecte_all, "field 'selectAllView' and method 'onViewClicked'");
    target.selectAllView = Utils.castView(view, R.id.selecte_all, "field 'selectAllView'", TextView.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CollectionFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRecyclerView = null;
    target.mPageChapters = null;
    target.exeDown = null;
    target.selectAllView = null;

    viewExeDown.setOnClickListener(null);
    viewExeDown = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;

    super.unbind();
  }
}
