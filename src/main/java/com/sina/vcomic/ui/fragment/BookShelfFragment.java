/*
 * Hosts a three-page ViewPager (collection, history, download) under a tab strip, and drives the
 * title's edit and cancel buttons together with those pages over the application's Rx bus. Tapping
 * edit posts ActionEvent type 1 and cancel posts type 2, each tagged with the visible page.
 * Incoming types 3 and 4 carry a page position: they set the flags for pages 0 and 2 and change
 * the buttons only when they name the visible page. Switching pages restores the buttons from
 * those flags, and pausing or becoming hidden calls cancelEdit for page 0 or 2 when its flag is
 * false.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.ActionEvent;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.widget.slidingtabstrip.CustomSlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import me.xiaopan.assemblyadapter.AssemblyFragmentItemFactory;
import me.xiaopan.assemblyadapter.AssemblyFragmentStatePagerAdapter;

public class BookShelfFragment extends BaseFragment {

    @BindView(R.id.tabLayout)
    CustomSlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.text_cancel)
    TextView mTextCancel;
    @BindView(R.id.imgDel)
    ImageView mImgDel;
    //记录当前viewPager的页面索引
    private int currentPage;
    /**
     * Flags for pages 0 and 2 only. Type 3 sets them true, meaning both buttons are hidden; type 4
     * sets them false, meaning the edit button is offered. Page 1 has no flag.
     */
    private boolean collectionEditable = true;
    private boolean downloadEditable = true;

    public static BookShelfFragment newInstance() {
        Bundle args = new Bundle();
        BookShelfFragment fragment = new BookShelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_shelf;
    }

    @Override
    protected String getTagName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        // Both buttons start hidden, which matches the initial true flags.
        setViewsGone(mImgDel, mTextCancel);
        setViewsVisible(titleViewLine);
        initViewPager();
        subscribeEvents();
    }

    /**
     * 订阅编辑事件
     */
    private void subscribeEvents() {
        // The subscription is registered through addDisposable, and any event that is not an
        // ActionEvent is ignored.
        addDisposable(VcomicApplication.instance.getRxBus().subscribe((Consumer<Object>) o -> {
            if (o instanceof ActionEvent) {
                int position = ((ActionEvent) o).getPosition();
                switch (((ActionEvent) o).getEventType()) {
                    //隐藏编辑按钮和取消按钮
                    case 3:
                        // Flags update even for a page that is not shown, so onPageSelected can
                        // restore its buttons later.
                        if (currentPage == ((ActionEvent) o).getPosition()) {
                            showEditButtons();
                        }
                        if (position == 0) {
                            collectionEditable = true;
                        }
                        if (position == 2) {
                            downloadEditable = true;
                        }
                        break;
                    //显示编辑按钮，隐藏取消按钮
                    case 4:
                        if (currentPage == ((ActionEvent) o).getPosition()) {
                            cancelEdit();
                        }
                        if (position == 0) {
                            collectionEditable = false;
                        }
                        if (position == 2) {
                            downloadEditable = false;
                        }
                        break;
                }
            }
        }));
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        // Title order must match the positions in createFragment below.
        String[] titles = new String[]{getString(R.string.collection), getString(R.string.history), getString(R.string.download)};
        AssemblyFragmentStatePagerAdapter adapter = new AssemblyFragmentStatePagerAdapter(getChildFragmentManager(), titles) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        adapter.addItemFactory(new AssemblyFragmentItemFactory() {
            @Override
            public boolean isTarget(Object o) {
                // Accepts every item, so each title in the adapter's data gets a page.
                return true;
            }

            @Override
            public Fragment createFragment(int position, Object o) {
                // Any position from 2 up yields a DownLoadFragment.
                return position == 0 ? CollectionFragment.newInstance() : 1 == position ? HistoryFragment.newInstance() : DownLoadFragment.newInstance();
            }
        });

        mViewPager.setAdapter(adapter);
        //bind mTabLayout
        mTabLayout.setFakeBoldText(true);
        mTabLayout.setSelectedIndicatorColors(R.color.base);
        mTabLayout.setViewPager(mViewPager);
        // A limit of 2 keeps all three child fragments created while they are not shown.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //退出当前编辑状态,切换到下一页时，显示新页的状态。
                currentPage = position;
                switch (position) {
                    case 0:
                        if (collectionEditable) {
                            showEditButtons();
                        } else {
                            cancelEdit();
                        }
                        break;
                    case 1:
                        // History has no flag, so its buttons are always hidden.
                        showEditButtons();
                        break;
                    case 2:
                        if (downloadEditable) {
                            showEditButtons();
                        } else {
                            cancelEdit();
                        }
                        // The analytics event fires every time the download page is selected.
                        MobclickAgent.onEvent(getActivity(), "open_book_shelf");
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.imgDel, R.id.text_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //点击编辑
            case R.id.imgDel:
                enterEdit();
                break;
            //点击取消编辑
            case R.id.text_cancel:
                cancelEdit();
                break;
        }
    }

    /**
     * 点击取消编辑按钮，触发事件。
     */
    private void cancelEdit() {
        setViewsGone(mTextCancel);
        setViewsVisible(mImgDel);
        // Tagged with currentPage so the event names the page being shown.
        VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(2, currentPage));
    }

    /**
     * 点击进入编辑按钮，触发事件。
     */
    private void enterEdit() {
        setViewsGone(mImgDel);
        setViewsVisible(mTextCancel);
        VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(1, currentPage));
    }

    /**
     * 隐藏编辑按钮和取消按钮
     */
    private void showEditButtons() {
        setViewsGone(mImgDel, mTextCancel);
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the visible page is 0 or 2 and its flag is false, the cancel event is posted for
        // it.
        if ((currentPage == 0) && !collectionEditable) {
            cancelEdit();
        } else if ((currentPage == 2) && !downloadEditable) {
            cancelEdit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only acts while resumed; a fragment hidden while paused was already handled in onPause.
        if (isResumed()) {
            if (!isVisibleToUser) {
                if ((currentPage == 0) && !collectionEditable) {
                    cancelEdit();
                } else if ((currentPage == 2) && !downloadEditable) {
                    cancelEdit();
                }
            }
        }
    }

}
