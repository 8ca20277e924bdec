/*
 * Builds the top row of the home list for a HomeSection of type 1: an auto-playing image banner
 * and a four-entry category navigation bar. createItem records the newest item so that the host
 * can pause or resume its banner through setBannerPaused. onConfigViews wires navigation taps to
 * the list, sort and rank screens, and banner taps to a web page or a comic's detail screen.
 * onSetData only loads the banner images from the section.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.b.HomeItemBean;
import com.sina.vcomic.bean.b.HomeSection;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.ui.activity.ComicNormalListActivity;
import com.sina.vcomic.ui.activity.ComicRankActivity;
import com.sina.vcomic.ui.activity.SortActivity;
import com.sina.vcomic.ui.activity.WebViewActivity;
import com.sina.vcomic.view.ComicNavigationView;
import com.sina.vcomic.view.banner.FlyBanner;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 横幅轮播与分类导航
 */

public class FlyBannerNavFactory extends AssemblyRecyclerItemFactory {
    /**
     * Only the most recently created item is kept, so setBannerPaused controls only the newest
     * banner row.
     */
    private MyItem currentItem;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        return (data instanceof HomeSection) && (((HomeSection) data).type == 1);
    }

    public MyItem createItem(ViewGroup parent) {
        currentItem = new MyItem(R.layout.factory_banner_nav, parent);
        return currentItem;
    }

    /**
     * Does nothing before any item exists or after its banner field is cleared; the isPlaying
     * checks mean that repeating a call with the same value changes nothing.
     */
    public void setBannerPaused(boolean paused) {
        if (currentItem != null && currentItem.mFlyBanner != null) {
            if (paused) {
                if (currentItem.mFlyBanner.isPlaying()) {
                    currentItem.mFlyBanner.stopAutoPlay();
                }
            } else if (!currentItem.mFlyBanner.isPlaying()) {
                currentItem.mFlyBanner.startAutoPlay();
            }
        }
    }

    public class MyItem extends AssemblyRecyclerItem {

        @BindView(R.id.navigation)
        ComicNavigationView navigationView;
        @BindView(R.id.container)
        LinearLayout container;
        @BindView(R.id.flyBanner)
        FlyBanner mFlyBanner;

        public MyItem(int itemFactoryResId, ViewGroup parent) {
            super(itemFactoryResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            String[] textStrings = context.getResources().getStringArray(R.array.comic_nav_texts);
            // The four icons line up with the entries of comic_nav_texts and with the index cases
            // handled in the listener below.
            int[] resIds = {R.mipmap.icon_comic_nav_girl, R.mipmap.icon_comic_nav_boy, R.mipmap.icon_comic_nav_sort, R.mipmap.icon_comic_nav_bill};
            navigationView.setItems(textStrings, resIds);
            navigationView.setBackgroundColor(context.getResources().getColor(R.color.white));
            navigationView.setListener((int index) -> {
                // Index 0 or 1 opens the normal list with type 1 or 2 and its title, 2 opens
                // sorting and 3 opens ranking; any other index is ignored.
                if (index == 0) {
                    ComicNormalListActivity.startList(context, 1, "女生");
                }
                if (index == 1) {
                    ComicNormalListActivity.startList(context, 2, "男生");
                }
                if (index == 2) {
                    SortActivity.start(context);
                }
                if (index == 3) {
                    ComicRankActivity.start(context);
                }
            });
            // Resource 0 removes any background the layout set on the banner.
            mFlyBanner.setBackgroundResource(0);
            mFlyBanner.setAutoPlayAble(true);
            navigationView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {});
            mFlyBanner.setOnItemClickListener(position -> {
                // The bean is taken from the bound section's items by banner position; get throws
                // if that position is outside the list.
                HomeItemBean bannerBean = ((HomeSection) getData()).items.get(position);
                if (bannerBean != null) {
                    // click_type 为 4 时打开网页
                    if (bannerBean.click_type == 4) {
                        WebViewActivity.startWebView(context, bannerBean.linkUrl);
                    } else if (bannerBean.comicId != null) {
                        ComicDetailActivity.start(context, bannerBean.comicId);
                    }
                }

            });

        }

        @Override
        protected void onSetData(int i, Object data) {
            bindData(i, (HomeSection) data);
        }

        protected void bindData(final int i, HomeSection homeSection) {
            // Only the banner images change per bind; the navigation bar was filled once, in
            // onConfigViews.
            mFlyBanner.setImagesUrl(homeSection.getCovers());
        }
    }
}
