/*
 * Wires and releases the views of a preview comment row. The constructor looks up five views in
 * the row's inflated layout by id and stores them into the matching fields of
 * PreviewMiddleFactory.Item, and unbind clears them again. Each lookup fails with an exception
 * when a required view is absent or of another type.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.view.EmptyLayoutView;
import com.sina.vcomic.view.StateButton;

/**
 * 预览评论
 */

public class PreviewMiddleFactory$Item_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    private PreviewMiddleFactory.Item item;

    @UiThread
    public PreviewMiddleFactory$Item_ViewBinding(PreviewMiddleFactory.Item item,
            View source) {
        // Stored first so that unbind can find the item whose fields it must clear.
        this.item = item;

        item.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
        item.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        item.mTextMore = Utils.findRequiredViewAsType(source, R.id.textMore, "field 'mTextMore'", StateButton.class);
        item.mLlList = Utils.findRequiredViewAsType(source, R.id.llList, "field 'mLlList'", LinearLayout.class);
        item.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayoutView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewMiddleFactory.Item item = this.item;

        if (item == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.item = null;

        item.mTextTitle = null;
        item.mRecyclerView = null;
        item.mTextMore = null;
        item.mLlList = null;
        item.emptyLayout = null;
    }
}
