/*
 * Connects PreviewDetailsActivity's @BindView fields to views. The constructor looks up the
 * toolbar, list and text box by id in the source view, and unbind clears them so the activity
 * holds none of these views afterward.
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

public class PreviewDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {

    private PreviewDetailsActivity target;

    @UiThread
    public PreviewDetailsActivity_ViewBinding(PreviewDetailsActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws, using the given field description, if the id is missing
        // or the view is of another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        PreviewDetailsActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mEditText = null;

        super.unbind();
    }
}
