package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.b;

import com.sina.vcomic.R;
import com.sina.vcomic.view.StateButton;

public class SubmissionFooterFactory$MyItem_ViewBinding implements Unbinder {
    private SubmissionFooterFactory.MyItem target;


    @UiThread
    public SubmissionFooterFactory$MyItem_ViewBinding(SubmissionFooterFactory.MyItem target, View source) {
        this.target = target;

        target.btnSub = b.b(source, R.id.btnSub, "field 'btnSub'", StateButton.class);
        target.llStateButton = b.b(source, R.id.llStateButton, "field 'llStateButton'", LinearLayout.class);

    }


    /**
     * Drops target and nulls both fields. A second call throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void U() {
        SubmissionFooterFactory.MyItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.btnSub = null;
        target.llStateButton = null;


    }
}
