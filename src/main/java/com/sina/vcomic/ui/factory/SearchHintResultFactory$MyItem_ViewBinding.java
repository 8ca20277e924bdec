/*
 * Connects SearchHintResultFactory.MyItem to its layout. The constructor looks up text_search_hint
 * and stores it in textTitle, and unbind nulls that field and the item reference; a second unbind
 * throws IllegalStateException.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

/**
 * 搜索提示栏目
 */

public class SearchHintResultFactory$MyItem_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which is what the guard in unbind checks.
     */
    private SearchHintResultFactory.MyItem item;

    @UiThread
    public SearchHintResultFactory$MyItem_ViewBinding(SearchHintResultFactory.MyItem item,
            View source) {
        this.item = item;

        item.textTitle = Utils.findRequiredViewAsType(source, R.id.text_search_hint, "field 'textTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchHintResultFactory.MyItem item = this.item;

        if (item == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.item = null;

        item.textTitle = null;
    }
}
