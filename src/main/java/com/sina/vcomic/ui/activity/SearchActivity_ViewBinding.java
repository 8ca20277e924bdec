/*
 * Connects SearchActivity's four annotated fields to views found in the source view and routes
 * clicks on the delete button and the cancel/search label to onViewClicked; unbind reverses all of
 * this.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;

public class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchActivity target;

  private View viewImgDelete;

  private View viewTextCancel;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.mImgSearchIcon = Utils.findRequiredViewAsType(source, R.id.imgSearchIcon, "field 'mImgSearchIcon'", ImageButton.class);
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'mEditSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgDelete, "field 'mImgDelete' and method 'onViewClicked'");
    target.mImgDelete = Utils.castView(view, R.id.imgDelete, "field 'mImgDelete'", ImageButton.class);
    viewImgDelete = view;
    // DebouncingOnClickListener drops a second rapid tap, so one burst of taps cannot run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textCancel, "field 'mTextCancel' and method 'onViewClicked'");
    target.mTextCancel = Utils.castView(view, R.id.textCancel, "field 'mTextCancel'", TextView.class);
    viewTextCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws; target is cleared first so that this check holds on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgSearchIcon = null;
    target.mEditSearch = null;
    target.mImgDelete = null;
    target.mTextCancel = null;

    // The listeners are removed so the views no longer reach the activity through the anonymous
    // callbacks.
    viewImgDelete.setOnClickListener(null);
    viewImgDelete = null;
    viewTextCancel.setOnClickListener(null);
    viewTextCancel = null;

    super.unbind();
  }
}
