/*
 * Wires and releases the views of a preview top row. The constructor finds seven views in the
 * row's layout by id and writes them into PreviewTopFactory.Item's fields, and unbind sets the
 * item reference and each of those fields back to null. A missing or wrongly typed view makes
 * construction fail with an exception that names the field.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

/**
 * 预览顶部图片
 */

public class PreviewTopFactory$Item_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses null here to reject a second call.
     */
    private PreviewTopFactory.Item item;

    @UiThread
    public PreviewTopFactory$Item_ViewBinding(PreviewTopFactory.Item item, View source) {
        this.item = item;

        item.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        item.mTextContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'mTextContent'", TextView.class);
        item.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'mImgAvatar'", ImageView.class);
        item.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
        item.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
        item.mImgSubscriber = Utils.findRequiredViewAsType(source, R.id.imgSubscriber, "field 'mImgSubscriber'", ImageView.class);
        item.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom, "field 'mRlBottom'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewTopFactory.Item item = this.item;

        if (item == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind throws instead of repeating the work.
        this.item = null;

        item.mRecyclerView = null;
        item.mTextContent = null;
        item.mImgAvatar = null;
        item.mTextName = null;
        item.mTextTime = null;
        item.mImgSubscriber = null;
        item.mRlBottom = null;
    }
}
