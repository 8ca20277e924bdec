/*
 * Binds AboutActivity's views and click handlers from a source view and releases them later. The
 * constructor looks up each required view, fills the three fields and routes clicks on the share
 * image and both buttons to onViewClicked through debouncing listeners. It keeps its own
 * references to the clicked views so that unbind can detach those listeners. unbind clears the
 * target's fields and listeners before calling the base unbind, and it can succeed only once.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AboutActivity target;
    private View viewImgShare;
    private View viewAppUrl;
    private View viewAppWeibo;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
        // One lookup serves both the imgShare field and the click handler: the view is cast for
        // the field and kept for unbinding.
        View view = Utils.findRequiredView(source, R.id.img_share, "field 'imgShare' and method 'onViewClicked'");
        target.imgShare = Utils.castView(view, R.id.img_share, "field 'imgShare'", ImageView.class);
        this.viewImgShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.but_app_url, "method 'onViewClicked'");
        this.viewAppUrl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.but_app_weibo, "method 'onViewClicked'");
        this.viewAppWeibo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.textTitle = null;
        target.imgShare = null;
        // Removing the listeners drops the activity reference that each anonymous listener
        // captured.
        this.viewImgShare.setOnClickListener(null);
        this.viewImgShare = null;
        this.viewAppUrl.setOnClickListener(null);
        this.viewAppUrl = null;
        this.viewAppWeibo.setOnClickListener(null);
        this.viewAppWeibo = null;
        super.unbind();
    }
}
