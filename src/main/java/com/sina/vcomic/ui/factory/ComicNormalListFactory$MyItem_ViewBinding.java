/*
 * Connects the eight view fields of ComicNormalListFactory.MyItem to views inside its inflated
 * item layout, and releases them again in unbind. The constructor looks up each id in the source
 * view and casts the result to the field's type. ButterKnife.bind in MyItem.onFindViews constructs
 * this class, so the fields are filled before any data is set on the item.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.view.DynamicHeightImageView;

public class ComicNormalListFactory$MyItem_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; null afterwards marks the bindings as released.
   */
  private ComicNormalListFactory.MyItem target;

  @UiThread
  public ComicNormalListFactory$MyItem_ViewBinding(ComicNormalListFactory.MyItem target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so a layout lacking
    // any of these ids fails when the item is created rather than at first use.
    target.imgComicCover = Utils.findRequiredViewAsType(source, R.id.imgComicCover, "field 'imgComicCover'", DynamicHeightImageView.class);
    target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tv_comic_name, "field 'tvComicName'", TextView.class);
    target.tvComicAuthor = Utils.findRequiredViewAsType(source, R.id.tv_comic_author, "field 'tvComicAuthor'", TextView.class);
    target.tvComicUpload = Utils.findRequiredViewAsType(source, R.id.tv_comic_upload, "field 'tvComicUpload'", TextView.class);
    target.tvComicTag = Utils.findRequiredViewAsType(source, R.id.tv_comic_tag, "field 'tvComicTag'", TextView.class);
    target.rankNoLayout = Utils.findRequiredViewAsType(source, R.id.rankNoLayout, "field 'rankNoLayout'", FrameLayout.class);
    target.rankNoBg = Utils.findRequiredViewAsType(source, R.id.rankNoBg, "field 'rankNoBg'", TextView.class);
    target.rankNo = Utils.findRequiredViewAsType(source, R.id.rankNo, "field 'rankNo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicNormalListFactory.MyItem target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgComicCover = null;
    target.tvComicName = null;
    target.tvComicAuthor = null;
    target.tvComicUpload = null;
    target.tvComicTag = null;
    target.rankNoLayout = null;
    target.rankNoBg = null;
    target.rankNo = null;
  }
}
