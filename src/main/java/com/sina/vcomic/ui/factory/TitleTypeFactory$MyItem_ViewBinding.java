/*
 * Binds a TitleTypeFactory.MyItem's title text and empty-subscription image by id, throwing with
 * the field name if either is absent or has the wrong type. unbind clears both fields and the
 * target, and a repeat call throws IllegalStateException.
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

public class TitleTypeFactory$MyItem_ViewBinding implements Unbinder {

    private TitleTypeFactory.MyItem target;

    @UiThread
    public TitleTypeFactory$MyItem_ViewBinding(TitleTypeFactory.MyItem target, View source) {
        this.target = target;

        target.textTitleType = Utils.findRequiredViewAsType(source, R.id.text_title_type, "field 'textTitleType'", TextView.class);
        target.imgEmptySub = Utils.findRequiredViewAsType(source, R.id.img_empty_sub, "field 'imgEmptySub'", ImageView.class);

    }
    @Override
    @CallSuper
    public void unbind() {
        TitleTypeFactory.MyItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitleType = null;
        target.imgEmptySub = null;

    }
}
