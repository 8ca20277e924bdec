/*
 * Shows a rankings screen with four tabs, each a ComicRankFragment created with a different rank
 * key, paged by a ViewPager and titled from a string array. When a tab is selected, its fragment
 * reloads if it is empty and its view still exists.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.CommonFragmentPagerAdapter;
import com.sina.vcomic.ui.fragment.ComicRankFragment;
import com.sina.vcomic.widget.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ComicRankActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tabLayout)
    XTabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    private List<Fragment> fragments = new ArrayList<>();

    private CommonFragmentPagerAdapter pagerAdapter;

    public static void start(Context cxt){
        Intent intent = new Intent();
        intent.setClass(cxt, ComicRankActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comic_rank;
    }

    @Override
    protected void initData() {
        updateTitleLine();
        setupToolbar(mToolbar, "排行榜");
        String[] titles = getResources().getStringArray(R.array.comic_rank_texts);

        // getItem maps positions 0 to 3 to the four rank keys; any other position returns null.
        pagerAdapter = new CommonFragmentPagerAdapter(mViewpager , getSupportFragmentManager() , titles) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = ComicRankFragment.newInstance("rank_read");
                        break;
                    case 1:
                        fragment = ComicRankFragment.newInstance("rank_share");
                        break;
                    case 2:
                        fragment = ComicRankFragment.newInstance("rank");
                        break;
                    case 3:
                        fragment = ComicRankFragment.newInstance("rank_order");
                        break;
                }
                return fragment;
            }
        };
        mViewpager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewpager);
        // With four pages, a limit of 3 keeps every tab's fragment alive once it is created, so
        // switching tabs does not rebuild them.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getFragment may return null for a page that has not been created yet, hence the
                // null check; reloadIfEmpty is also skipped once the fragment's view is destroyed.
                ComicRankFragment currentFm = (ComicRankFragment)pagerAdapter.getFragment(position);
                if (currentFm != null && !currentFm.isViewDestroyed()) {
                    currentFm.reloadIfEmpty();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
