/*
 * Binds OrderRecordActivity's toolbar, pager and tab layout to their views in source after the
 * base bindings, and clears them in unbind. Keeping the target in activity lets unbind detect a
 * second call, which throws instead of clearing twice.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;

public class OrderRecordActivity_ViewBinding extends BaseActivity_ViewBinding {

    private OrderRecordActivity activity;

    @UiThread
    public OrderRecordActivity_ViewBinding(OrderRecordActivity target, View source) {
        super(target, source);

        activity = target;
        // Each lookup throws if the id is missing from source or the view has a different type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        OrderRecordActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.mToolbar = null;
        target.mViewPager = null;
        target.mTabLayout = null;

        // The base bindings are cleared after this class's own fields.
        super.unbind();
    }
}
