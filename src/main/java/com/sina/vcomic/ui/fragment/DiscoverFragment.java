/*
 * Hosts a two-page pager under a sliding tab strip, with a search icon that opens the search
 * screen. initData first shows the title line and swaps the icon image, then builds a state pager
 * adapter. That adapter has one item factory, which accepts every item and creates a new child
 * fragment for page 0 or page 1. The tab strip is attached only after the pager has its adapter.
 * Clicks on the icon reach onViewClicked through the view binding class.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.util.ActivityUtils;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.ui.activity.SearchActivity;
import com.sina.vcomic.widget.slidingtabstrip.CustomSlidingTabLayout;

import me.xiaopan.assemblyadapter.AssemblyFragmentItemFactory;
import me.xiaopan.assemblyadapter.AssemblyFragmentStatePagerAdapter;

public class DiscoverFragment extends BaseFragment {

    @BindView(R.id.tabLayout)
    CustomSlidingTabLayout mTabLayout;
    @BindView(R.id.but_cancel)
    Button mButCancel;
    @BindView(R.id.imgDel)
    ImageView mImgDel;
    @BindView(R.id.llFeedTab)
    RelativeLayout mLlFeedTab;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * The arguments bundle is empty; nothing is read back from it.
     */
    public static DiscoverFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        initSearchButton();
        initViewPager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    private void initSearchButton() {
        setViewsVisible(titleViewLine);
        mImgDel.setImageResource(R.mipmap.ic_discover_search);
    }

    private void initViewPager() {
        final String[] titles = new String[]{"资讯", "看图"};
        // getPageTitle is overridden so each tab label is read from the titles array by position;
        // the same array is also passed to the constructor.
        AssemblyFragmentStatePagerAdapter adapter = new AssemblyFragmentStatePagerAdapter(getChildFragmentManager(), titles) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        adapter.addItemFactory(new AssemblyFragmentItemFactory() {
            @Override
            public Fragment createFragment(int innermostPosition, Object item) {
                // Position 0 gives an InfoFragment and position 1 a PreviewFragment; any other
                // position returns null.
                return innermostPosition == 0 ? InfoFragment.newInstance() :
                        innermostPosition == 1 ? PreviewFragment.newInstance() : null;
            }

            @Override
            public boolean isTarget(Object item) {
                // Returning true makes this factory accept every item, so it is the one that
                // builds every page.
                return true;
            }
        });
        mViewPager.setAdapter(adapter);
        mTabLayout.setFakeBoldText(true);
        mTabLayout.setSelectedIndicatorColors(R.color.base);
        // Called after setAdapter so the strip can build its tabs from the pager's adapter and
        // titles.
        mTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.imgDel)
    public void onViewClicked() {
        ActivityUtils.startActivity(getActivity(), SearchActivity.class);
    }
}
