/*
 * Shows a list of image URLs full screen in a ViewPager, opened at a given index, with a 1-based
 * counter such as "3/5" above. The index and the URL list come from intent extras and are read
 * before the pager is built. Each page comes from ImagePreviewFactory, whose listener closes the
 * activity, and a page-change listener keeps the counter in step with the visible page.
 */
package com.sina.vcomic.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.ui.factory.ImagePreviewFactory;

import java.util.ArrayList;

import me.xiaopan.assemblyadapter.AssemblyPagerAdapter;

public class ImagePreviewActivity extends BaseActivity{

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.textNum)
    TextView mTextNum;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    //页数
    private int currentIndex;
    //图片链接
    private ArrayList<String> imageUrls;

    /**
     * Wraps the URL list; the factory turns each URL into a page.
     */
    private AssemblyPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initData() {
        readArguments();
        // The toolbar is hidden; only the counter and the pages show.
        setViewsGone(mToolbar);
        setupViewPager();
    }

    private void readArguments() {
        // When a key is absent, getInt gives 0 and getStringArrayList gives null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            currentIndex = bundle.getInt("CURRENT_INDEX");
            imageUrls = bundle.getStringArrayList("IMAGE_LIST");
        }
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        pagerAdapter = new AssemblyPagerAdapter(imageUrls);
        // The factory's listener calls finish, so the preview closes from the page itself.
        pagerAdapter.addItemFactory(new ImagePreviewFactory().setListener(() -> finish()));

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentIndex);

        // Evaluated left to right: the int addition happens before the string concatenation. Index
        // 2 with 5 URLs shows "3/5", not "21/5".
        mTextNum.setText(currentIndex + 1 + "/" + imageUrls.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Same 1-based format, updated whenever a new page is selected.
                mTextNum.setText(position + 1 + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	}
}
