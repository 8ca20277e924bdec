/*
 * Connects DownLoadChapterActivity's fields to the views of its layout and sends clicks on seven
 * of those views to its single onClick method. The constructor looks up each id in the source
 * view, casts it to the field's type, and keeps the clickable views so their listeners can be
 * detached later. unbind clears every field, removes those listeners, and then lets the base class
 * clear its own bindings. After unbind the object cannot be used again.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.view.EmptyLayoutView;

public class DownLoadChapterActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null until unbind; a null value marks the bindings as cleared.
   */
  private DownLoadChapterActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners.
   */
  private View viewImgBack;

  private View viewTextCancel;

  private View viewImgDel;

  private View viewImgDownLoadMore;

  private View viewSelectAll;

  private View viewExeDown;

  private View viewBtnToggle;

  @UiThread
  public DownLoadChapterActivity_ViewBinding(final DownLoadChapterActivity target, View source) {
    // The base class binds its views first. This class then adds the ones declared in
    // DownLoadChapterActivity.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id. This stops a
    // missing view from surfacing later as a null field.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'mImgBack' and method 'onClick'");
    target.mImgBack = Utils.castView(view, R.id.imgBack, "field 'mImgBack'", ImageView.class);
    viewImgBack = view;
    // The debouncing listener drops a click that arrives before an earlier debounced click has
    // been released. A rapid double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are found and cast in one step, and no reference to them is
    // kept.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgDownLoadMore, "field 'mImgDownLoadMore' and method 'onClick'");
    target.mImgDownLoadMore = Utils.castView(view, R.id.imgDownLoadMore, "field 'mImgDownLoadMore'", ImageView.class);
    viewImgDownLoadMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textCancel, "field 'mTextCancel' and method 'onClick'");
    target.mTextCancel = Utils.castView(view, R.id.textCancel, "field 'mTextCancel'", TextView.class);
    viewTextCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDel, "field 'mImgDel' and method 'onClick'");
    target.mImgDel = Utils.castView(view, R.id.imgDel, "field 'mImgDel'", ImageView.class);
    viewImgDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'mRlTop'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'mEmptyLayout'", EmptyLayoutView.class);
    view = Utils.findRequiredView(source, R.id.selecte_all, "field 'mTextSelectAll' and method 'onClick'");
    target.mTextSelectAll = Utils.castView(view, R.id.selecte_all, "field 'mTextSelectAll'", TextView.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exe_down, "field 'mTextDelete' and method 'onClick'");
    target.mTextDelete = Utils.castView(view, R.id.exe_down, "field 'mTextDelete'", TextView.class);
    viewExeDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlSetting = Utils.findRequiredViewAsType(source, R.id.page_chapters, "field 'mLlSetting'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnToggle, "field 'mToggleButton' and method 'onClick'");
    target.mToggleButton = Utils.castView(view, R.id.btnToggle, "field 'mToggleButton'", Button.class);
    viewBtnToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlToggleButton = Utils.findRequiredViewAsType(source, R.id.llToggleButton, "field 'mLlToggleButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DownLoadChapterActivity target = this.target;
    // Guards against a second unbind, which would otherwise clear an already-released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBack = null;
    target.mToolbarTitle = null;
    target.mImgDownLoadMore = null;
    target.mTextCancel = null;
    target.mImgDel = null;
    target.mRlTop = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mTextSelectAll = null;
    target.mTextDelete = null;
    target.mLlSetting = null;
    target.mToggleButton = null;
    target.mLlToggleButton = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the old activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgDownLoadMore.setOnClickListener(null);
    viewImgDownLoadMore = null;
    viewTextCancel.setOnClickListener(null);
    viewTextCancel = null;
    viewImgDel.setOnClickListener(null);
    viewImgDel = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewExeDown.setOnClickListener(null);
    viewExeDown = null;
    viewBtnToggle.setOnClickListener(null);
    viewBtnToggle = null;

    // The base class clears its own bindings last, mirroring the constructor's order.
    super.unbind();
  }
}
