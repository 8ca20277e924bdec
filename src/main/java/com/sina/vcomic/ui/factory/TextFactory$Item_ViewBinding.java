/*
 * Binds the single text view of a TextFactory.Item by id, throwing with the field name if it is
 * missing or is not a TextView. unbind clears the field and the target, and throws on a second
 * call.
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
 * Desc :  文本信息显示
 */
public class TextFactory$Item_ViewBinding implements Unbinder {

    private TextFactory.Item target;

    @UiThread
    public TextFactory$Item_ViewBinding(TextFactory.Item target, View source) {
        this.target = target;

        target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.textEmpty, "field 'mTextEmpty'", TextView.class);

    }
    @Override
    @CallSuper
    public void unbind() {
        TextFactory.Item target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextEmpty = null;

    }
}
