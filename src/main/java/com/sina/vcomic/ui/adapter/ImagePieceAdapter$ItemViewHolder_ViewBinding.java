/*
 * Links the image-piece row holder to the LinearLayout with id viewGroup and nulls that field on
 * unbind. The lookup throws when the view is missing, and a second unbind throws because the
 * target was cleared the first time.
 */
package com.sina.vcomic.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class ImagePieceAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ImagePieceAdapter.ItemViewHolder target;

  @UiThread
  public ImagePieceAdapter$ItemViewHolder_ViewBinding(ImagePieceAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'viewGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePieceAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewGroup = null;
  }
}
