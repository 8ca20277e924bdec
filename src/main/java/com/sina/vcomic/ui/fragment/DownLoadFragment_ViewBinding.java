/*
 * Binds DownLoadFragment's list, delete button, select-all label and bottom bar to views in the
 * source layout. Clicks on both the delete button and the select-all label go to the same
 * onViewClicked, which branches on the view id. The two clickable views are kept so unbind can
 * remove their listeners. unbind nulls every bound field and listener before calling the parent
 * unbind, and throws IllegalStateException on a second call.
 */
package com.sina.vcomic.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment_ViewBinding;

public class DownLoadFragment_ViewBinding extends BaseFragment_ViewBinding {
    private DownLoadFragment mFragment;

    private View mExeDownView;
    private View mSelectAllView;

    @UiThread
    public DownLoadFragment_ViewBinding(final DownLoadFragment target, View source) {
        super(target, source);

        this.mFragment = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // Looked up untyped because the view is both a field and a click target; castView then
        // checks that it is a TextView.
        View exeDownView = Utils.findRequiredView(source, R.id.exe_down, "field 'exeDown' and method 'onViewClicked'");
        target.exeDown = Utils.castView(exeDownView, R.id.exe_down, "field 'exeDown'", TextView.class);
        this.mExeDownView = exeDownView;
        exeDownView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed on so onViewClicked can tell the two buttons apart by
                // id.
                target.onViewClicked(view);
            }
        });
        View selectAllView = Utils.findRequiredView(source, R.id.selecte_all, "field 'mSelecteAllView' and method 'onViewClicked'");
        target.mSelecteAllView = Utils.castView(selectAllView, R.id.selecte_all, "field 'mSelecteAllView'", TextView.class);
        this.mSelectAllView = selectAllView;
        selectAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.mPageChapters = Utils.findRequiredViewAsType(source, R.id.page_chapters, "field 'mPageChapters'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DownLoadFragment target = this.mFragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.mFragment = null;

        target.mRecyclerView = null;
        target.exeDown = null;
        target.mSelecteAllView = null;
        target.mPageChapters = null;

        // Each listener holds the fragment through target, so clearing it drops that reference
        // from the view.
        this.mExeDownView.setOnClickListener(null);
        this.mExeDownView = null;
        this.mSelectAllView.setOnClickListener(null);
        this.mSelectAllView = null;

        super.unbind();
    }
}
