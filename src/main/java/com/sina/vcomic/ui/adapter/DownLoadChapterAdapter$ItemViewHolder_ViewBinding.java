/*
 * Wires the seven views of a DownLoadChapterAdapter.ItemViewHolder, covering chapter name, status
 * text, progress bar, two layout containers, status icon and checkbox, by finding each id in the
 * row's root view. unbind nulls the target reference and every field. The constructor must run
 * first, and unbind works only once, because after the first call the target is gone and a repeat
 * call throws. These fields are the ones the adapter's bind code writes on every bind, so a lookup
 * failing here shows up as an exception when the holder is created, not later while binding.
 */
package com.sina.vcomic.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class DownLoadChapterAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private DownLoadChapterAdapter.ItemViewHolder target;

    @UiThread
    public DownLoadChapterAdapter$ItemViewHolder_ViewBinding(DownLoadChapterAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the inflated row or has another
        // view class; the quoted text names the field in that error.
        target.mTextChapterName = Utils.findRequiredViewAsType(source, R.id.textChapterName, "field \'mTextChapterName\'", TextView.class);
        target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field \'mTextStatus\'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field \'mProgress\'", ProgressBar.class);
        target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field \'mRlTop\'", RelativeLayout.class);
        target.mRlRight = Utils.findRequiredViewAsType(source, R.id.rlRight, "field \'mRlRight\'", RelativeLayout.class);
        target.mImgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field \'mImgStatus\'", ImageView.class);
        target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field \'mCheckbox\'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownLoadChapterAdapter.ItemViewHolder target = this.target;
        // A second unbind finds the target already cleared and throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTextChapterName = null;
            target.mTextStatus = null;
            target.mProgress = null;
            target.mRlTop = null;
            target.mRlRight = null;
            target.mImgStatus = null;
            target.mCheckbox = null;
        }
    }
}
