/*
 * Ties the horizontal comic card's cover image and two text views to their layout ids, and clears
 * them on unbind. Each lookup throws straight away, naming the field, if an id is missing or has
 * the wrong view type. After the first unbind the item reference is null, so a second call throws
 * IllegalStateException.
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

public class ComicItemHorizontalFactory$MyItem_ViewBinding implements Unbinder {

    private ComicItemHorizontalFactory.MyItem item;

    @UiThread
    public ComicItemHorizontalFactory$MyItem_ViewBinding(ComicItemHorizontalFactory.MyItem item, View view) {
        this.item = item;
        item.imgComicCover = Utils.findRequiredViewAsType(view, R.id.imgComicCover, "field 'imgComicCover'", ImageView.class);
        item.tvComicName = Utils.findRequiredViewAsType(view, R.id.tvComicName, "field 'tvComicName'", TextView.class);
        item.tvComicTypeOrDes = Utils.findRequiredViewAsType(view, R.id.tvComicTypeOrDes, "field 'tvComicTypeOrDes'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComicItemHorizontalFactory.MyItem item = this.item;
        if (item == null) throw new IllegalStateException("Bindings already cleared.");
        this.item = null;

        item.imgComicCover = null;
        item.tvComicName = null;
        item.tvComicTypeOrDes = null;
    }
}
