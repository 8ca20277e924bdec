/*
 * Binds DownloadActivity's toolbar, title, list, bottom bar and empty layout to its fields, and
 * sends clicks on the select-all and download views to its onClick. The constructor runs the base
 * binding first, then looks up each required view in source and stores it on target. Only the two
 * clickable views are also kept in private fields, so unbind can detach their listeners after
 * nulling the target's fields. unbind works once only; a second call throws because target is
 * already null.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.view.EmptyLayoutView;

public class DownloadActivity_ViewBinding extends BaseActivity_ViewBinding {

	/**
	 * Non-null between the constructor and unbind; unbind checks it to reject a second release.
	 */
	private DownloadActivity target;

	/**
	 * Kept only for removing the listener in unbind, since target.selecteAllChapter is nulled
	 * first.
	 */
	private View viewSelectAll;

	private View viewExeDown;

	@UiThread
	public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mTextTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mTextTitle'", TextView.class);
		// findRequiredView throws when the id is missing; the string names the field and the
		// method for the error message.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.selecte_all, "field 'selecteAllChapter' and method 'onClick'");
		target.selecteAllChapter = butterknife.internal.Utils.castView(view, R.id.selecte_all, "field 'selecteAllChapter'", TextView.class);
		this.viewSelectAll = view;
		// DebouncingOnClickListener ignores a click that follows another before its reset runs, so
		// a double tap on download calls onClick once.
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = butterknife.internal.Utils.findRequiredView(source, R.id.exe_down, "field 'exeDownload' and method 'onClick'");
		target.exeDownload = butterknife.internal.Utils.castView(view, R.id.exe_down, "field 'exeDownload'", TextView.class);
		this.viewExeDown = view;
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
		// Bound as a plain View, with no cast, because the activity only changes its visibility.
		target.mBottomView = butterknife.internal.Utils.findRequiredView(source, R.id.page_chapters, "field 'mBottomView'");
		target.mEmptyLayoutView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'mEmptyLayoutView'", EmptyLayoutView.class);
	}

	@Override
	public void unbind() {
		DownloadActivity target = this.target;
		// Clearing target before the fields are nulled makes any later call fail at this check.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.mToolbar = null;
		target.mTextTitle = null;
		target.selecteAllChapter = null;
		target.exeDownload = null;
		target.mRecyclerView = null;
		target.mBottomView = null;
		target.mEmptyLayoutView = null;

		// Detaching the listeners drops the anonymous listeners that reference the activity.
		this.viewSelectAll.setOnClickListener(null);
		this.viewSelectAll = null;
		this.viewExeDown.setOnClickListener(null);
		this.viewExeDown = null;


		super.unbind();
	}
}
