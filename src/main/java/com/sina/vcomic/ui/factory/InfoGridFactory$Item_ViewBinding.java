package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.view.DynamicHeightImageView;

/**
 * Binds mImgPoster from source by id. unbind clears it and throws IllegalStateException if called
 * again.
 */
public class InfoGridFactory$Item_ViewBinding implements Unbinder {
  private InfoGridFactory.Item target;

  @UiThread
  public InfoGridFactory$Item_ViewBinding(InfoGridFactory.Item target, View source) {
    this.target = target;

    target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", DynamicHeightImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoGridFactory.Item target = this.target;
    // A second unbind call fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgPoster = null;
  }
}
