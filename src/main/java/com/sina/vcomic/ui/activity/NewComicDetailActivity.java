/*
 * Shows one comic's detail page. The comic id comes from the launching Intent, and ComicApi is
 * asked for the detail. On success the header views are filled and a two-page pager of chapters
 * and comments is built. A scroll listener fades the toolbar background in as the page scrolls
 * toward the comic name, and near full opacity it shows the title and switches the icons to their
 * selected state. A missing id, an API error, or a null or unsuccessful result each lead to a "not
 * found" toast and finish the activity. currentPage keeps the pager page and the visible bottom
 * bar in step.
 */
package com.sina.vcomic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.CommonFragmentPagerAdapter;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.ui.fragment.DetailChaptersFragment;
import com.sina.vcomic.ui.fragment.DetailCommentsFragment;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.view.ObservableScrollView;
import com.sina.vcomic.view.WrapContentHeightViewPager;
import com.sina.vcomic.view.dialog.SoapVoteDialog;

import java.util.ArrayList;
import java.util.List;

import sources.image.ImageLoader;
import sources.retrofit2.api.ComicApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;

public class NewComicDetailActivity extends BaseActivity {
    /**
     * Assigned when the adapter creates page 0; bindComicDetail forwards the detail to it only
     * when it is already non-null.
     */
    DetailChaptersFragment chaptersFragment;
    /**
     * Null until the load callback runs. It is assigned even when the response is unsuccessful,
     * just before the activity finishes.
     */
    public ComicDetailBean comicDetail;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textTitle)
    TextView mTextTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.mScrollView)
    ObservableScrollView mScrollView;
    @BindView(R.id.imgBlur)
    ImageView imgBlur;
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.tvName)
    TextView tvComicName;
    @BindView(R.id.tvAuthor)
    TextView tvComicAuthor;
    @BindView(R.id.comicType)
    TextView tvComicType;
    @BindView(R.id.tvSoap)
    TextView tvSoap;
    @BindView(R.id.tvUsers)
    TextView tvUsers;
    @BindView(R.id.btnRead)
    Button btnRead;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.id_stickynavlayout_viewpager)
    WrapContentHeightViewPager mViewpager;
    @BindView(R.id.page_comments)
    FrameLayout pageCommentsBottom;
    @BindView(R.id.page_chapters)
    LinearLayout pageChaptersBottom;

    private CommonFragmentPagerAdapter pagerAdapter;
    ComicApi presenter = new ComicApi(this);
    private List<Fragment> fragments = new ArrayList<>();
    private String comicId;
    /**
     * Index of the selected pager page, read by selectPage: 0 is chapters, 1 is comments.
     */
    private int currentPage = 0;
    /**
     * Toolbar opacity as a fraction from 0 to 1, recomputed on every scroll event.
     */
    private float scrollAlpha = .0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // comicId is set before super.onCreate, so it is ready for whatever the base class runs
        // during creation. With no Intent or no COMIC_ID extra it stays null, and loadComicDetail
        // then finishes the activity.
        Intent intent = getIntent();
        if (intent != null) {
            comicId = intent.getStringExtra("COMIC_ID");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_comic_detail;
    }

    @Override
    protected void initData() {
        // The view setup runs before loadComicDetail because the load's success path builds the
        // pager and fills the views these steps prepare.
        initTitleBar();
        adjustReadButton();
        setupScrollListener();
        loadComicDetail();
    }

    private void initTitleBar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar starts fully transparent and only the scroll listener raises it. mutate()
        // keeps the alpha change from reaching other users of the same drawable state.
        mToolbar.getBackground().mutate().setAlpha(0);
        setViewsGone(mTextTitle);
        setViewsGone(findViewById(R.id.titleViewLine));
    }

    private void adjustReadButton() {
        // Runs after layout so the button height is known; moves it half its height upwards
        new Handler().post(() -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnRead.getLayoutParams();
            // A negative top margin of half the height pulls the button up over the view above it;
            // for example, a height of 80 px gives margins (0, -40, 0, 10).
            layoutParams.setMargins(0, -btnRead.getHeight() / 2, 0, 10);
            btnRead.setLayoutParams(layoutParams);
            btnRead.setText(getResources().getString(R.string.read_begin));
        });
    }

    private void setupViewPager() {
        String[] pageTitles = getResources().getStringArray(R.array.personal_arrays);
        // The adapter builds page 0 as the chapters fragment, keeping a reference in
        // chaptersFragment. Page 1 is the comments fragment, built from the comic id and
        // description. Any other index gets null. comicDetail is dereferenced here, which holds
        // because this method is only reached from bindComicDetail after a non-null, successful
        // result.
        pagerAdapter = new CommonFragmentPagerAdapter(mViewpager, getSupportFragmentManager(), pageTitles) {
            @Override
            public Fragment getItem(int arg0) {
                switch (arg0) {
                    case 0:
                        return chaptersFragment = DetailChaptersFragment.newInstance(comicDetail);
                    case 1:
                        return DetailCommentsFragment.newInstance(comicDetail.mComic.comic_id, comicDetail.mComic.description);
                }
                return null;
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // The pages' views exist once the pages are made: the pager sizes itself to them.
                for (int i = 0; i < getCount(); i++) {
                    Fragment page = getFragment(i);
                    if (page != null && page.getView() != null) {
                        // A page whose fragment or view does not exist yet is skipped here and
                        // handed over on a later finishUpdate.
                        mViewpager.setPageView(i, page.getView());
                    }
                }
            }
        };
        mViewpager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewpager);

        // With two pages, a limit of 2 keeps both fragments alive, so both of their views stay
        // available to finishUpdate.
        mViewpager.setOffscreenPageLimit(2);
        // On first setup currentPage is 0, so the chapters page and its bottom bar are shown.
        selectPage();
        mViewpager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Each tab gets the item_tablayout view with its title from pageTitles. Only the first tab
        // hides its textTabNum count view.
        for (int i = 0; i < pageTitles.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(R.layout.item_tablayout);
            }
            if (tab.getCustomView() != null) {
                ((TextView) tab.getCustomView().findViewById(R.id.textTabName)).setText(pageTitles[i]);
                if (i == 0) {
                    tab.getCustomView().findViewById(R.id.textTabNum).setVisibility(View.GONE);
                }
            }
        }

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {

                // The pager is told the new index before currentPage changes; selectPage then
                // swaps the bottom bar to match the page.
                mViewpager.setCurrentPage(pos);
                currentPage = pos;
                selectPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewpager.setCurrentPage(0);
    }

    /**
     * Shows the bottom bar of the selected page and hides the other; indexes other than 0 and 1
     * leave both bars as they were.
     */
    private void selectPage() {
        mViewpager.setCurrentItem(currentPage);
        if (currentPage == 0) {
            setViewsVisible(pageChaptersBottom);
            setViewsGone(pageCommentsBottom);
        } else if (currentPage == 1) {
            setViewsGone(pageChaptersBottom);
            setViewsVisible(pageCommentsBottom);
        }
    }

    private void setupScrollListener() {
        mScrollView.setScrollViewCallbacks(new ObservableScrollView.ScrollCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                Log.e("onScrollChanged", "scrollY:" + scrollY + " " + tvComicName.getTop() + " " + tvComicName.getBottom());
                // Alpha is scrollY divided by the name's top, capped at 1. For example, with a top
                // of 300 and scrollY 150 the alpha is 0.5, and the background alpha becomes
                // (int)(255 * 0.5) = 127.
                scrollAlpha = scrollY * 1.0f / tvComicName.getTop() > 1 ? 1 : scrollY * 1.0f / tvComicName.getTop();
                if (scrollY > tvComicName.getTop()) {
                    scrollAlpha = 1;
                }
                mToolbar.getBackground().mutate().setAlpha((int) (255 * scrollAlpha));
                // Past 0.95 (scrollY 290 of 300 gives about 0.967) the icons are marked selected
                // and the title and its line appear; otherwise all of them revert.
                if (scrollAlpha > 0.95) {
                    ivBack.setSelected(true);
                    ivDownload.setSelected(true);
                    ivShare.setSelected(true);
                    setViewsVisible(mTextTitle);
                    setViewsVisible(findViewById(R.id.titleViewLine));
                } else {
                    ivBack.setSelected(false);
                    ivDownload.setSelected(false);
                    ivShare.setSelected(false);
                    setViewsGone(mTextTitle);
                    setViewsGone(findViewById(R.id.titleViewLine));
                }
            }

            @Override
            public void onScrollStateChanged(ObservableScrollView.ScrollState state) {

            }
        });
    }

    /**
     * Ends the activity at once when there is no comicId, so the request is only sent with an id.
     */
    private void loadComicDetail() {
        if (comicId == null) {
            showNotFoundAndFinish();
            return;
        }
        presenter.loadComic(comicId, new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleResult((ComicDetailBean) parser, response);
            }

            @Override
            protected void onError(ApiException e) {
                showNotFoundAndFinish();
            }

            // The result is stored before it is checked, so on failure comicDetail may hold a null
            // or unsuccessful bean while the activity finishes.
            protected void handleResult(ComicDetailBean t, BaseResponse data) {
                comicDetail = t;
                if (t != null && data.isSuccess()) {
                    bindComicDetail();
                } else {
                    showNotFoundAndFinish();
                }
            }
        });
    }

    /**
     * Shows the not-found toast and closes the activity; every failure path in this class ends
     * here.
     */
    private void showNotFoundAndFinish() {
        Toast.makeText(mContext, "作品不存在或已经下架", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Fills the header from comicDetail.mComic and dims the blurred background to 235 of 255. The
     * read button switches to read_more only when the history bean has a chapter id.
     */
    private void bindComicDetail() {
        imgBlur.getBackground().mutate().setAlpha(235);
        mTextTitle.setText(comicDetail.mComic.comic_name);
        ImageLoader.loadImage(this, comicDetail.mComic.cover, R.mipmap.bg_default_comic_v, ivCover);
        tvComicName.setText(comicDetail.mComic.comic_name);
        tvComicAuthor.setText(comicDetail.mComic.sina_nickname);
        tvComicType.setText(comicDetail.mCateString());
        tvSoap.setText("节操卷：" + comicDetail.mComic.credit_ticket_num);
        tvUsers.setText("阅读：" + comicDetail.mComic.click_num);
        if (comicDetail.mComic.mHistoryBean != null && comicDetail.mComic.mHistoryBean.chapter_id != null) {
            btnRead.setText(getResources().getString(R.string.read_more));
        }

        // The pager's pages are made from the loaded detail.
        setupViewPager();
        // chaptersFragment is non-null only if the adapter has already made page 0; that fragment
        // then receives the detail through updateChapters.
        if (chaptersFragment != null) {
            chaptersFragment.updateChapters(comicDetail);
        }
    }

    /**
     * Share only shows a toast. Download opens DownloadActivity with comicId and comicDetail, and
     * comicDetail is still null if the click comes before the load finishes.
     */
    @OnClick({R.id.iv_share, R.id.iv_download})
    public void toolBarClick(View view){
        if (view.getId() == R.id.iv_share) {
            ToastUtil.showShortToast(this, "share");
        } else if (view.getId() == R.id.iv_download) {
            DownloadActivity.start(this, comicId, comicDetail);
        }
    }

    /**
     * Reading currently only shows a toast.
     */
    @OnClick(R.id.btnRead)
    public void onRead() {
        ToastUtil.showShortToast(this, "read");
    }

    /**
     * Wired to soap_rank and soap_vote. Both branches use the comicId from the Intent, so they
     * work before the detail has loaded.
     */
    @OnClick({R.id.soap_rank, R.id.soap_vote})
    public void onClick(View view) {
        if (view.getId() == R.id.soap_rank) {
            SoapRankActivity.start(this, comicId);
        } else if (view.getId() == R.id.soap_vote) {
            SoapVoteDialog.newInstance(comicId).show(getFragmentManager(), "SoapVoteDialog");
        }
    }
}
