/*
 * Wires DiscoverFragment's annotated fields to views in the inflated layout and routes clicks on
 * the search icon to onViewClicked. The constructor looks up each id in the source view and fails
 * if a required view is absent or of the wrong type. It keeps the icon view so that unbind can
 * detach its listener. unbind nulls every field it set, then calls the parent unbind; a second
 * call throws IllegalStateException.
 */
package com.sina.vcomic.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment_ViewBinding;
import com.sina.vcomic.widget.slidingtabstrip.CustomSlidingTabLayout;

public class DiscoverFragment_ViewBinding extends BaseFragment_ViewBinding {
    private DiscoverFragment mFragment;

    private View mImgDelView;

    @UiThread
    public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
        super(target, source);

        this.mFragment = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", CustomSlidingTabLayout.class);
        target.mButCancel = Utils.findRequiredViewAsType(source, R.id.but_cancel, "field 'mButCancel'", Button.class);
        // The icon is looked up untyped first because it backs both a field and a click method;
        // the description string names both for the error message.
        View imgDelView = Utils.findRequiredView(source, R.id.imgDel, "field 'mImgDel' and method 'onViewClicked'");
        target.mImgDel = Utils.castView(imgDelView, R.id.imgDel, "field 'mImgDel'", ImageView.class);
        this.mImgDelView = imgDelView;
        // DebouncingOnClickListener hands a click to doClick and filters out repeat clicks
        // arriving in quick succession.
        imgDelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
        target.mLlFeedTab = Utils.findRequiredViewAsType(source, R.id.llFeedTab, "field 'mLlFeedTab'", RelativeLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        DiscoverFragment target = this.mFragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // mFragment is cleared first so a second unbind fails at the null check above instead of
        // touching the fragment again.
        this.mFragment = null;

        target.mTabLayout = null;
        target.mButCancel = null;
        target.mImgDel = null;
        target.mLlFeedTab = null;
        target.mViewPager = null;

        this.mImgDelView.setOnClickListener(null);
        this.mImgDelView = null;

        super.unbind();
    }
}
