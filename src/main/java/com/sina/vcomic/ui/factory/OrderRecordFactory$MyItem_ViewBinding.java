/*
 * Holds an OrderRecordFactory.MyItem and fills its five view fields from the item view, then sets
 * them back to null on unbind. The constructor needs the inflated row as source. Unbind may run
 * only once, because it drops the held target.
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

public class OrderRecordFactory$MyItem_ViewBinding implements Unbinder {
  private OrderRecordFactory.MyItem target;

  @UiThread
  public OrderRecordFactory$MyItem_ViewBinding(OrderRecordFactory.MyItem target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent
    // from source or the view has another type, so a layout change fails here at construction.
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textAuthor = Utils.findRequiredViewAsType(source, R.id.text_author, "field 'textAuthor'", TextView.class);
    target.textTag = Utils.findRequiredViewAsType(source, R.id.text_tag, "field 'textTag'", TextView.class);
    target.textChapter = Utils.findRequiredViewAsType(source, R.id.text_chapter, "field 'textChapter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderRecordFactory.MyItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBg = null;
    target.textTitle = null;
    target.textAuthor = null;
    target.textTag = null;
    target.textChapter = null;
  }
}
