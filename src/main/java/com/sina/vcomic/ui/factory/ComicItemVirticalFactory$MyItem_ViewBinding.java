/*
 * Connects the vertical comic card's cover, name, description and outer layout to their ids, and
 * releases them again. Each lookup fails on the spot, naming the field, if an id is absent or the
 * view has another type. unbind nulls the item reference first, so a second call throws.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class ComicItemVirticalFactory$MyItem_ViewBinding implements Unbinder {

    private ComicItemVirticalFactory.MyItem item;

    @UiThread
    public ComicItemVirticalFactory$MyItem_ViewBinding(ComicItemVirticalFactory.MyItem item, View view) {
        this.item = item;
        item.imgComicCover = Utils.findRequiredViewAsType(view, R.id.imgComicCover, "field 'imgComicCover'", ImageView.class);
        item.tvComicName = Utils.findRequiredViewAsType(view, R.id.tvComicName, "field 'tvComicName'", TextView.class);
        item.tvComicTypeOrDes = Utils.findRequiredViewAsType(view, R.id.tvComicTypeOrDes, "field 'tvComicTypeOrDes'", TextView.class);
        // layout is held as a plain ViewGroup, but ComicItemVirticalFactory casts its layout
        // params to RecyclerView.LayoutParams, so this view must be a direct child of the
        // RecyclerView.
        item.layout = Utils.findRequiredViewAsType(view, R.id.layout, "field 'layout'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComicItemVirticalFactory.MyItem item = this.item;
        if (item == null) throw new IllegalStateException("Bindings already cleared.");
        this.item = null;

        item.imgComicCover = null;
        item.tvComicName = null;
        item.tvComicTypeOrDes = null;
        item.layout = null;
    }
}
