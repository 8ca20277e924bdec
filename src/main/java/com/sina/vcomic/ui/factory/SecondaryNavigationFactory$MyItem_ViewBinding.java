/*
 * Connects SecondaryNavigationFactory.MyItem to its three text views, the title, the secondary
 * text and the more link, found by id in the row's layout. unbind clears them and the item
 * reference.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class SecondaryNavigationFactory$MyItem_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind sees null and throws IllegalStateException.
     */
    private SecondaryNavigationFactory.MyItem item;

    @UiThread
    public SecondaryNavigationFactory$MyItem_ViewBinding(SecondaryNavigationFactory.MyItem item,
            View source) {
        this.item = item;

        // Each lookup throws when the id is missing or is not a TextView, naming the field in the
        // message.
        item.tvNavTilte = Utils.findRequiredViewAsType(source, R.id.tv_nav_title,
                "field 'tvNavTilte'", TextView.class);
        item.tvNavSecondaryTile = Utils.findRequiredViewAsType(source, R.id.tv_nav_secondary,
                "field 'tvNavSecondaryTile'", TextView.class);
        item.tvNavMore = Utils.findRequiredViewAsType(source, R.id.tv_nav_more,
                "field 'tvNavMore'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondaryNavigationFactory.MyItem item = this.item;

        if (item == null) throw new IllegalStateException("Bindings already cleared.");
        this.item = null;

        item.tvNavTilte = null;
        item.tvNavSecondaryTile = null;
        item.tvNavMore = null;
    }
}
