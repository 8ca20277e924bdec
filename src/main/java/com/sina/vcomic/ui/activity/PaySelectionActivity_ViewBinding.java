/*
 * Binds PaySelectionActivity's toolbar and recycler view after the base bindings, and routes
 * btn_pay clicks to onViewClicked through a debouncing listener. unbind clears the fields and the
 * listener. A second unbind throws because activity is already null.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;

public class PaySelectionActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PaySelectionActivity activity;

    /**
     * Kept only so unbind can remove the pay button's listener.
     */
    private View viewPay;

    @UiThread
    public PaySelectionActivity_ViewBinding(PaySelectionActivity target, View source) {
        super(target, source);

        activity = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // btn_pay has no field, only a click method, so a missing button makes this lookup throw.
        viewPay = Utils.findRequiredView(source, R.id.btn_pay, "method 'onViewClicked'");
        viewPay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View girl) {
                target.onViewClicked(girl);
            }
        });
    }

    @Override
    public void unbind() {
        PaySelectionActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.mToolbar = null;
        target.mRecyclerView = null;

        // The listener is removed before the reference is dropped, so the button no longer holds
        // the activity.
        viewPay.setOnClickListener(null);
        viewPay = null;

        super.unbind();
    }
}
