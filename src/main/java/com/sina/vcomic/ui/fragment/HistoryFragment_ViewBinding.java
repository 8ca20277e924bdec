/*
 * Binds HistoryFragment's XRecyclerView field to the recyclerView id in the source view and nulls
 * it on unbind. The lookup fails if that view is missing or of another type. unbind throws on a
 * second call because mFragment is nulled first, and then calls the parent unbind.
 */
package com.sina.vcomic.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment_ViewBinding;
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class HistoryFragment_ViewBinding extends BaseFragment_ViewBinding {
    private HistoryFragment mFragment;

    @UiThread
    public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
        super(target, source);

        this.mFragment = target;

        target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'xRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        HistoryFragment target = this.mFragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.mFragment = null;

        target.xRecyclerView = null;

        super.unbind();
    }
}
