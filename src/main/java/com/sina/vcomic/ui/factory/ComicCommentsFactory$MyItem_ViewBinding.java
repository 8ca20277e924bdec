/*
 * Connects a comment row's view fields to the views of its inflated layout, and later clears them.
 * The constructor looks up each id in view and stores the result straight into the matching MyItem
 * field. unbind drops the item reference and nulls every field, so the row no longer holds its
 * views.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class ComicCommentsFactory$MyItem_ViewBinding implements Unbinder {

    private ComicCommentsFactory.MyItem item;

    @UiThread
    public ComicCommentsFactory$MyItem_ViewBinding(ComicCommentsFactory.MyItem item, View view) {
        this.item = item;
        // Utils.findRequiredViewAsType throws, naming the quoted field, when the id is absent from
        // view or the view has another type. A layout that loses any of these ids therefore fails
        // when the row is created, not later during a bind.
        item.mHeadImgGroup = Utils.findRequiredViewAsType(view, R.id.group, "field 'mHeadImgGroup'", RelativeLayout.class);
        item.mImgAvatar = Utils.findRequiredViewAsType(view, R.id.imgAvatar, "field 'mImgAvatar'", ImageView.class);
        item.mImgSex = Utils.findRequiredViewAsType(view, R.id.imgSex, "field 'mImgSex'", ImageView.class);
        item.mTextName = Utils.findRequiredViewAsType(view, R.id.textName, "field 'mTextName'", TextView.class);
        item.mTextTime = Utils.findRequiredViewAsType(view, R.id.textTime, "field 'mTextTime'", TextView.class);
        item.mTextContent = Utils.findRequiredViewAsType(view, R.id.textContent, "field 'mTextContent'", TextView.class);
        item.mTextZan = Utils.findRequiredViewAsType(view, R.id.textZan, "field 'mTextZan'", TextView.class);
        item.mTextNum = Utils.findRequiredViewAsType(view, R.id.textNum, "field 'mTextNum'", TextView.class);
        item.textDelete = Utils.findRequiredViewAsType(view, R.id.textDelete, "field 'textDelete'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComicCommentsFactory.MyItem item = this.item;
        // The held item doubles as the bound marker: a second unbind finds it null and throws
        // instead of passing silently.
        if (item == null) throw new IllegalStateException("Bindings already cleared.");
        this.item = null;

        item.mHeadImgGroup = null;
        item.mImgAvatar = null;
        item.mImgSex = null;
        item.mTextName = null;
        item.mTextTime = null;
        item.mTextContent = null;
        item.mTextZan = null;
        item.mTextNum = null;
        item.textDelete = null;
    }
}
