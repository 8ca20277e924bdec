/*
 * Connects ResponseCommentActivity's @BindView fields to views. The constructor looks up the
 * toolbar, list, text box and comment root layout by id in the source view. unbind clears those
 * fields before the base class unbinds its own.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.widget.xRv.XRecyclerView;

public class ResponseCommentActivity_ViewBinding extends BaseActivity_ViewBinding {

    private ResponseCommentActivity target;

    @UiThread
    public ResponseCommentActivity_ViewBinding(ResponseCommentActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view is of another
        // type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
        target.mCommentRootView = Utils.findRequiredViewAsType(source, R.id.commentRootView, "field 'mCommentRootView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ResponseCommentActivity target = this.target;
        // Clearing target first makes a second unbind throw rather than run again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mEditText = null;
        target.mCommentRootView = null;

        super.unbind();
    }
}
