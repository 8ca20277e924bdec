/*
 * Fills the six view fields of a CollectionFactory favourites row from its layout: cover,
 * selection overlay, select icon, title, progress text and new-update badge. unbind nulls them and
 * may run only once. The lookups are required ones, so a layout missing any of these ids throws
 * when the row is bound.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class CollectionFactory$MyItem_ViewBinding implements Unbinder {
  private CollectionFactory.MyItem target;

  @UiThread
  public CollectionFactory$MyItem_ViewBinding(CollectionFactory.MyItem target, View source) {
    this.target = target;

    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    // imgBgTop is the overlay that bindData shows over the cover only in selection mode.
    target.imgBgTop = Utils.findRequiredViewAsType(source, R.id.img_bg_top, "field 'imgBgTop'", ImageView.class);
    // imgSel is the select icon. Both row taps in selection mode and direct taps end up in its
    // click listener.
    target.imgSel = Utils.findRequiredViewAsType(source, R.id.img_sel, "field 'imgSel'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textProgress = Utils.findRequiredViewAsType(source, R.id.text_progress, "field 'textProgress'", TextView.class);
    target.imgNew = Utils.findRequiredViewAsType(source, R.id.img_new, "field 'imgNew'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionFactory.MyItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of running twice.
    this.target = null;

    target.imgBg = null;
    target.imgBgTop = null;
    target.imgSel = null;
    target.textTitle = null;
    target.textProgress = null;
    target.imgNew = null;
  }
}
