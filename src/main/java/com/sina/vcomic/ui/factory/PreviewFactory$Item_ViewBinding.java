/*
 * Holds a PreviewFactory.Item and assigns its card, poster, name and author fields from the row
 * view, clearing all four on unbind.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class PreviewFactory$Item_ViewBinding implements Unbinder {
  private PreviewFactory.Item target;

  @UiThread
  public PreviewFactory$Item_ViewBinding(PreviewFactory.Item target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or another view class throws IllegalStateException
    // naming the field, so the row layout must keep these four ids.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'mCardView'", CardView.class);
    target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
    target.mTextAuthor = Utils.findRequiredViewAsType(source, R.id.textAuthor, "field 'mTextAuthor'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewFactory.Item target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mImgPoster = null;
    target.mTextName = null;
    target.mTextAuthor = null;
  }
}
