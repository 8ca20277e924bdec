/*
 * Binds ChapterListActivity's seven view fields from a source view and clears them on unbind.
 * Every lookup is required, so a missing id in the layout fails at bind time instead of showing up
 * later as a null field. mBottomView is bound as a plain View, and the other fields are checked
 * against their declared types. No click listeners are set, so unbind only nulls the fields and
 * then defers to the base class.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.view.EmptyLayoutView;

public class ChapterListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ChapterListActivity target;

    @UiThread
    public ChapterListActivity_ViewBinding(ChapterListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mTextTitle'", TextView.class);
        target.selecteAllChapter = Utils.findRequiredViewAsType(source, R.id.selecte_all, "field 'selecteAllChapter'", TextView.class);
        target.exeDownload = Utils.findRequiredViewAsType(source, R.id.exe_down, "field 'exeDownload'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mBottomView = Utils.findRequiredView(source, R.id.page_chapters, "field 'mBottomView'");
        target.mEmptyLayoutView = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'mEmptyLayoutView'", EmptyLayoutView.class);
    }

    @Override
    public void unbind() {
        ChapterListActivity target = this.target;
        // Calling unbind twice throws, because target is nulled the first time and the fields are
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTextTitle = null;
        target.selecteAllChapter = null;
        target.exeDownload = null;
        target.mRecyclerView = null;
        target.mBottomView = null;
        target.mEmptyLayoutView = null;
        super.unbind();
    }
}
