/*
 * Lists order records in two tabs. A toolbar shows the order_record title, and a pager holds
 * OrderRecordFragment pages: page 0 is made with true and every other index with false. Tab titles
 * come from the order_record string array.
 */
package com.sina.vcomic.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.CommonFragmentPagerAdapter;
import com.sina.vcomic.ui.fragment.OrderRecordFragment;

/**
 * 订单记录界面
 */

public class OrderRecordActivity extends BaseActivity{

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    @Override
    protected void initData() {
        // The toolbar and its title line are set before the pager is built.
        setupToolbar(mToolbar, getString(R.string.order_record));
        updateTitleLine();
        String[] pageTitles = getResources().getStringArray(R.array.order_record);
        CommonFragmentPagerAdapter pagerAdapter = new CommonFragmentPagerAdapter(mViewPager, getSupportFragmentManager(), pageTitles) {
            @Override
            public Fragment getItem(int arg0) {
                return arg0 == 0 ? OrderRecordFragment.newInstance(true) : OrderRecordFragment.newInstance(false);
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, so TabLayout builds its tabs from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_record;
    }
}
