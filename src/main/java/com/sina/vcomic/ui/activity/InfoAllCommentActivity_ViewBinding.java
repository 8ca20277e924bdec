/*
 * Binds the activity's toolbar, recycler view and comment field from the inflated view, and clears
 * them again in unbind. findRequiredViewAsType handles the case where an id is missing or points
 * to a view of another type.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class InfoAllCommentActivity_ViewBinding extends BaseActivity_ViewBinding {
    private InfoAllCommentActivity target;

    @UiThread
    public InfoAllCommentActivity_ViewBinding(InfoAllCommentActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        InfoAllCommentActivity target = this.target;
        // A second unbind throws, because the first call nulls target. This class clears its own
        // fields before the base class unbinds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mEditText = null;

        super.unbind();
    }
}
