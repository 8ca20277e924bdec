/*
 * Binds the toolbar, counter text and pager of ImagePreviewActivity to its fields after the base
 * binding. None of them gets a listener, so unbind only nulls the fields before releasing the base
 * bindings. A second unbind throws, because target is cleared on the first.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;

public class ImagePreviewActivity_ViewBinding extends BaseActivity_ViewBinding {

	private ImagePreviewActivity target;

	@UiThread
	public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target, View source) {
		super(target, source);

		this.target = target;


		// findRequiredViewAsType throws if the id is missing or the view is not of the given
		// class.
		target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mTextNum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textNum, "field 'mTextNum'", TextView.class);
		target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
	}

	@Override
	public void unbind() {
		ImagePreviewActivity target = this.target;
		// A null target means unbind already ran, so the second call fails here.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.mToolbar = null;
		target.mTextNum = null;
		target.mViewPager = null;


		super.unbind();
	}
}
