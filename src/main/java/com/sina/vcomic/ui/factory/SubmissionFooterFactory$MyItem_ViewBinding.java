/*
 * Binds the submit button and its container layout of a SubmissionFooterFactory.MyItem by id,
 * throwing with the field name if either is missing or has the wrong type. unbind nulls those
 * fields and the target, and a second unbind throws IllegalStateException.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.view.StateButton;

public class SubmissionFooterFactory$MyItem_ViewBinding implements Unbinder {
    private SubmissionFooterFactory.MyItem target;


    @UiThread
    public SubmissionFooterFactory$MyItem_ViewBinding(SubmissionFooterFactory.MyItem target, View source) {
        this.target = target;

        target.btnSub = Utils.findRequiredViewAsType(source, R.id.btnSub, "field 'btnSub'", StateButton.class);
        target.llStateButton = Utils.findRequiredViewAsType(source, R.id.llStateButton, "field 'llStateButton'", LinearLayout.class);

    }


    @Override
    @CallSuper
    public void unbind() {
        SubmissionFooterFactory.MyItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.btnSub = null;
        target.llStateButton = null;


    }
}
