/*
 * Binds the views of DownLoadControlActivity to its fields and sends clicks on the back, cancel
 * and delete views to the activity's onClick; unbind undoes all of it. The constructor runs the
 * base binding first, then looks up each required view in source, casts it, stores it on target
 * and, for each clickable view, also keeps the view in a private field. Those private fields let
 * unbind detach the listeners after the target's own fields have been nulled. unbind works once
 * only: a second call finds target cleared and throws.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;

public class DownLoadControlActivity_ViewBinding extends BaseActivity_ViewBinding {

	/**
	 * Set in the constructor and cleared in unbind; a null value is how unbind tells that the
	 * bindings were already released.
	 */
	private DownLoadControlActivity target;

	/**
	 * Kept apart from target.mImgBack so unbind can still reach the view to remove its listener
	 * after nulling the target's field.
	 */
	private View viewImgBack;

	private View viewTextCancel;

	private View viewImgDel;

	@UiThread
	public DownLoadControlActivity_ViewBinding(final DownLoadControlActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		// findRequiredView throws when the id is absent from source; the description string names
		// the field and the method for that error.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.imgBack, "field 'mImgBack' and method 'onClick'");
		target.mImgBack = butterknife.internal.Utils.castView(view, R.id.imgBack, "field 'mImgBack'", ImageView.class);
		this.viewImgBack = view;
		// DebouncingOnClickListener drops a click that arrives before the previous one's reset
		// runs, so a fast double tap calls onClick once.
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Bound as a field only, with no listener, so no private view reference is needed for it.
		target.mToolbarTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
		view = butterknife.internal.Utils.findRequiredView(source, R.id.textCancel, "field 'mTextCancel' and method 'onClick'");
		target.mTextCancel = butterknife.internal.Utils.castView(view, R.id.textCancel, "field 'mTextCancel'", TextView.class);
		this.viewTextCancel = view;
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = butterknife.internal.Utils.findRequiredView(source, R.id.imgDel, "field 'mImgDel' and method 'onClick'");
		target.mImgDel = butterknife.internal.Utils.castView(view, R.id.imgDel, "field 'mImgDel'", ImageView.class);
		this.viewImgDel = view;
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		// The target is read into a local and the field cleared before any other work, so a
		// repeated call reaches the exception instead of nulling twice.
		DownLoadControlActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.mImgBack = null;
		target.mToolbarTitle = null;
		target.mTextCancel = null;
		target.mImgDel = null;

		// Listeners are removed so the views no longer hold the anonymous listeners, which
		// reference the activity.
		this.viewImgBack.setOnClickListener(null);
		this.viewImgBack = null;
		this.viewTextCancel.setOnClickListener(null);
		this.viewTextCancel = null;
		this.viewImgDel.setOnClickListener(null);
		this.viewImgDel = null;


		// The base bindings are released last, after this class's own fields.
		super.unbind();
	}
}
