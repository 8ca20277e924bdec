/*
 * Binds a SortsFactory.MyItem's cover image and name text by id. It throws with the field name if
 * a required view is absent or has the wrong type. unbind clears both fields and its own target
 * reference, and a second call throws IllegalStateException.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.view.DynamicHeightImageView;

public class SortsFactory$MyItem_ViewBinding implements Unbinder {

    private SortsFactory.MyItem target;

    @UiThread
    public SortsFactory$MyItem_ViewBinding(SortsFactory.MyItem target, View source) {
        this.target = target;

        target.imgSortCover = Utils.findRequiredViewAsType(source, R.id.imgSortCover, "field 'imgSortCover'", DynamicHeightImageView.class);
        target.textSortName = Utils.findRequiredViewAsType(source, R.id.textSortName, "field 'textSortName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SortsFactory.MyItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgSortCover = null;
        target.textSortName = null;
    }
}
