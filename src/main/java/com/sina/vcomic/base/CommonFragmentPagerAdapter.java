/*
 * Base pager adapter whose page count and titles come from a fixed title array; subclasses create
 * each page's fragment. It records the fragment the pager most recently made primary. It can also
 * look up an already added fragment for a position by rebuilding the tag the parent adapter gives
 * fragments when it adds them.
 */
package com.sina.vcomic.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public abstract class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    private CharSequence[] titles;
    private ViewPager mViewPager;
    private FragmentManager mFragmentManager;
    /**
     * Set on each setPrimaryItem call, so it is null until the pager first shows a page.
     */
    public Fragment currentFragment;

    public CommonFragmentPagerAdapter(ViewPager viewPager, FragmentManager fm, CharSequence[] titles) {
        super(fm);
        this.titles = titles;
        this.mViewPager = viewPager;
        this.mFragmentManager = fm;
    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, notifyDataSetChanged makes the pager drop every page and instantiate
        // it again instead of keeping the current ones.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        // The tag must match the parent's format exactly; for example, pager id 7 and item id 2
        // give android:switcher:7:2. The lookup returns null when that fragment has not been added
        // yet.
        final String tag = makeFragmentName(mViewPager.getId(), getItemId(position));
        return mFragmentManager.findFragmentByTag(tag);
    }

    /**
     * 复制父类方法的实现
     */
    private String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
