/*
 * Comic channel screen with four pages in a ViewPager: three CommonFragMent channels and a
 * WeiboCollectionFragment, each with a tab header above. currentPage is the one selected index,
 * set by tab clicks, page swipes, selectTabByType and onCreate's clickType; each change calls
 * init. init restyles the headers, moves the pager, tells the channel fragments which one is
 * active and logs an analytics event. init also runs on every resume.
 */
package com.sina.vcomic.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.ui.fragment.CommonFragMent;
import com.sina.vcomic.ui.fragment.WeiboCollectionFragment;

public class ComicActivity extends BaseActivity implements  ViewPager.OnPageChangeListener, View.OnClickListener{

    private ViewPager viewPager;
    /**
     * In these arrays index i matches tabViewIds[i], pager position i and the fragment in
     * tabFragments[i].
     */
    private ImageView[] tabIcons = new ImageView[4];
    private ViewGroup[] tabContainers = new ViewGroup[4];
    private TextView[] tabTitles = new TextView[4];
    private TextView[] tabSubtitles = new TextView[4];

    /**
     * Filled in initViews: indices 0 to 2 hold CommonFragMent channels and index 3 holds the
     * WeiboCollectionFragment.
     */
    Fragment[] tabFragments = new Fragment[4];
    private int[] tabViewIds = new int[]{R.id.comic_tab_recommend, R.id.comic_tab_boy_fresh, R.id.comic_tab_girl_fresh, R.id.comic_tab_collection};
    private int currentPage = 0;

    /**
     * Only CommonFragMent pages are notified: the selected one gets loadMoreIfNeeded and each
     * other one gets reloadList. The collection fragment at index 3 is skipped.
     */
    private void updateFragmentVisibility(int currentPage) {
        for (int i = 0; i < tabFragments.length; i ++) {
            Fragment tabFragment = tabFragments[i];
            if (tabFragment instanceof CommonFragMent) {
                CommonFragMent fragment = (CommonFragMent) tabFragment;
                if (i == currentPage) {
                    fragment.loadMoreIfNeeded();
                } else {
                    fragment.reloadList();
                }
            }
        }
    }

    /**
     * Both string arrays need at least four entries. An offscreen limit of 4 keeps all four pages
     * attached, so switching tabs never rebuilds a fragment view.
     */
    private void initViews() {
        String[] titles = getResources().getStringArray(R.array.comic_channel_titles);
        String[] subTitles = getResources().getStringArray(R.array.comic_channel_subtitles);
        for (int i = 0; i < 4; i ++) {
            tabContainers[i] = (ViewGroup) findViewById(tabViewIds[i]);
            tabTitles[i] = (TextView)tabContainers[i].findViewById(R.id.tv_tab);
            tabTitles[i].setText(titles[i]);
            tabSubtitles[i] = (TextView)tabContainers[i].findViewById(R.id.tv_sub_tab);
            tabSubtitles[i].setText(subTitles[i]);
            tabIcons[i] = (ImageView) tabContainers[i].findViewById(R.id.iv_tab);
            tabContainers[i].setOnClickListener(this);
            if (i != 3) {
                tabFragments[i] = new CommonFragMent(this, i, titles[i]);
            } else {
                tabFragments[i] = new WeiboCollectionFragment(this);
            }
        }
        ((ImageView) findContentViewById(R.id.iv_search)).setOnClickListener(this);
        final ComicPagerAdapter pagerAdapter = new ComicPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.comic_pager);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Types 9 and 10 map to page 0, 11 to 1, 12 to 2 and 13 to 3; any other type keeps the current
     * page. For example, clickType 12 selects page 2 and then runs init.
     */
    public void selectTabByType(int type) {
        switch (type) {
            case 9:
            case 10:
                currentPage = 0;
                break;
            case 11:
                currentPage = 1;
                break;
            case 12:
                currentPage = 2;
                break;
            case 13:
                currentPage = 3;
                break;
            default:
                break;
        }
        init();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * currentPage is set before setCurrentItem, so the onPageSelected that may follow sees the
     * same position and returns without calling init again.
     */
    public void init() {
        for (int i = 0; i < tabIcons.length; i ++) {
            if (i == currentPage) {
                tabIcons[i].setVisibility(View.VISIBLE);
                tabTitles[i].setTextColor(getResources().getColor(R.color.comic_tab_text_selected));
                tabSubtitles[i].setTextColor(getResources().getColor(R.color.comic_tab_text_selected));
            } else {
                tabIcons[i].setVisibility(View.GONE);
                tabTitles[i].setTextColor(getResources().getColorStateList(R.color.comic_tab_text));
                tabSubtitles[i].setTextColor(getResources().getColorStateList(R.color.comic_tab_text));
            }
        }
        viewPager.setCurrentItem(currentPage);
        updateFragmentVisibility(currentPage);
        switch (currentPage) {
            case 0:
                EventTracker.INSTANCE.onEvent(this, "Comic_ToRecommand");
                break;
            case  1:
                EventTracker.INSTANCE.onEvent(this, "Comic_ToBoy");
                break;
            case 2:
                EventTracker.INSTANCE.onEvent(this, "Comic_ToGirl");
                break;
            case 3:
                EventTracker.INSTANCE.onEvent(this, "Comic_ToCollection");
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comic_tab_boy_fresh:
                currentPage = 1;
                init();
                break;
            case R.id.comic_tab_collection:
                currentPage = 3;
                init();
                break;
            case R.id.comic_tab_girl_fresh:
                currentPage = 2;
                init();
                break;
            case R.id.comic_tab_recommend:
                currentPage = 0;
                init();
                break;
            case R.id.iv_search:
                SearchHomeActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * rootView must be assigned before initViews, because findContentViewById searches inside it
     * for the search icon. clickType defaults to 9, which opens page 0.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int clickType = getIntent().getIntExtra("clickType", 9);
        rootView = View.inflate(this, R.layout.activity_comic, null);
        setContentView(rootView);
        initViews();
        selectTabByType(clickType);
    }

    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Passes every key to the parent activity, so this screen must be hosted inside one;
     * getParent() returns null otherwise.
     */
    public boolean onKeyDown(int i, KeyEvent keyEvent )
    {
        return getParent().onKeyDown(i, keyEvent);
    }

    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Skips positions that are already current, which includes the callback caused by init's
        // own setCurrentItem.
        if (position == currentPage) {
            return;
        }
        currentPage = position;
        init();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * super.onResume runs the base network check and history upload first; init then re-applies
     * the tab state and logs the page event again.
     */
    protected void onResume() {
        super.onResume();
        init();
    }

}
