/*
 * Links the section row's nested RecyclerView to the headRecyclerView id in its layout and
 * releases it on unbind. The constructor fails at once if that id is missing or is not a
 * RecyclerView. A second unbind throws because the item reference has already been cleared.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class ComicHorizontalRecycleViewFactory$MyItem_ViewBinding implements Unbinder {

    private ComicHorizontalRecycleViewFactory.MyItem item;

    @UiThread
    public ComicHorizontalRecycleViewFactory$MyItem_ViewBinding(ComicHorizontalRecycleViewFactory.MyItem item, View view) {
        this.item = item;
        item.recyclerView = Utils.findRequiredViewAsType(view, R.id.headRecyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComicHorizontalRecycleViewFactory.MyItem item = this.item;
        if (item == null) throw new IllegalStateException("Bindings already cleared.");
        this.item = null;

        item.recyclerView = null;
    }
}
