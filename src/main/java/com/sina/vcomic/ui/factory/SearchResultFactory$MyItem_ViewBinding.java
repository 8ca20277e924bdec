/*
 * Connects SearchResultFactory.MyItem to item_search_result. The constructor finds the cover image
 * and the title, author and tag texts by id and assigns them to the item's fields, and unbind
 * releases them. A missing view fails the constructor with an exception naming the field, and
 * calling unbind twice throws IllegalStateException.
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

/**
 * 搜索结果栏目
 */

public class SearchResultFactory$MyItem_ViewBinding implements Unbinder {
    private SearchResultFactory.MyItem item;

    @UiThread
    public SearchResultFactory$MyItem_ViewBinding(SearchResultFactory.MyItem item, View source) {
        this.item = item;

        item.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        item.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
        item.textAuthor = Utils.findRequiredViewAsType(source, R.id.text_author, "field 'textAuthor'", TextView.class);
        item.textTag = Utils.findRequiredViewAsType(source, R.id.text_tag, "field 'textTag'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchResultFactory.MyItem item = this.item;

        if (item == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference first marks the binding as cleared for the guard above.
        this.item = null;

        item.imgBg = null;
        item.textTitle = null;
        item.textAuthor = null;
        item.textTag = null;
    }
}
