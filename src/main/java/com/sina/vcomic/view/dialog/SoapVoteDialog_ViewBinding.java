/*
 * Binds SoapVoteDialog's annotated fields to views in the inflated layout and wires click
 * listeners for the three ids in its @OnClick. The constructor looks up each id in source, fails
 * with the given message if it is missing, and casts to the declared type. unbind clears those
 * fields and listeners, and it can run only once per binding.
 */
package com.sina.vcomic.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.view.NumberPickerView;
import com.sina.vcomic.view.StateButton;

public class SoapVoteDialog_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which marks the binding as cleared.
     */
    private SoapVoteDialog target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View textUseChangeView;
    private View textRankView;
    private View btnVoteView;

    @UiThread
    public SoapVoteDialog_ViewBinding(SoapVoteDialog target, View source) {
        this.target = target;

        target.textSoapNum = Utils.findRequiredViewAsType(source, R.id.textSoapNum, "field 'textSoapNum'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.textUseChange, "field 'textUseChange' and method 'onClick'");
        target.textUseChange = Utils.castView(view, R.id.textUseChange, "field 'textUseChange'", TextView.class);
        textUseChangeView = view;
        // Forwards the click to target.onClick with the clicked view; that method switches on the
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textRank, "field 'textRank' and method 'onClick'");
        target.textRank = Utils.castView(view, R.id.textRank, "field 'textRank'", TextView.class);
        textRankView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        target.mNumberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'mNumberPicker'", NumberPickerView.class);
        target.textDescription = Utils.findRequiredViewAsType(source, R.id.textDescription, "field 'textDescription'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnVote, "field 'btnVote' and method 'onClick'");
        target.btnVote = Utils.castView(view, R.id.btnVote, "field 'btnVote'", StateButton.class);
        btnVoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });
        // Bound as a plain View, so no cast is needed.
        target.mGroupDialog = Utils.findRequiredView(source, R.id.groupDialog, "field 'mGroupDialog'");

    }

    @Override
    @CallSuper
    public void unbind() {
        SoapVoteDialog target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call sees the binding as already cleared.
        this.target = null;

        target.textSoapNum = null;
        target.textUseChange = null;
        target.textRank = null;
        target.mNumberPicker = null;
        target.textDescription = null;
        target.btnVote = null;
        target.mGroupDialog = null;

        // Removing the listeners drops their references back to the dialog.
        textUseChangeView.setOnClickListener(null);
        textUseChangeView = null;
        textRankView.setOnClickListener(null);
        textRankView = null;
        btnVoteView.setOnClickListener(null);
        btnVoteView = null;

    }
}
