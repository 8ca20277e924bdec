/*
 * Builds the home screen: a list filled from the home-index response, under a toolbar and search
 * bar that fade from transparent to opaque as the list scrolls. loadHomeData fills items from the
 * response's locations and sections and falls back to the bean held by BeanCache when the request
 * fails. It also appends a contribute entry once a contribute URL is stored in preferences. Five
 * factories on the adapter render the items, and the banner factory is paused while the fragment
 * is hidden and after its view is destroyed.
 */
package com.sina.vcomic.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.util.ActivityUtils;
import com.sina.vcomic.util.BeanCache;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.util.ScreenUtils;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.base.BaseRvFragment;
import com.sina.vcomic.bean.b.HomeLocationBean;
import com.sina.vcomic.ui.activity.SearchActivity;
import com.sina.vcomic.ui.callback.PairActionListener;
import com.sina.vcomic.ui.factory.ComicHorizontalRecycleViewFactory;
import com.sina.vcomic.ui.factory.ComicVerticalRecycleViewFactory;
import com.sina.vcomic.ui.factory.FlyBannerNavFactory;
import com.sina.vcomic.ui.factory.SecondaryNavigationFactory;
import com.sina.vcomic.ui.factory.SubmissionFooterFactory;
import com.sina.vcomic.ui.helper.UserInfoHelper;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * 首页
 */
public class ComicFragment extends BaseRvFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.searchSquareBg)
    LinearLayout searchSquareBg;//整个搜索条
    @BindView(R.id.searchText)
    TextView searchText;

    private AssemblyRecyclerAdapter adapter;
    private List<Object> items = new ArrayList<>();
    /**
     * Kept so that visibility changes and onDestroyView can pause or resume its banner.
     */
    private FlyBannerNavFactory bannerNavFactory;

    private ComicApi comicListRequest = new ComicApi(this);
    /**
     * Scroll distance in pixels at which the toolbar becomes fully opaque; it stays 0 until the
     * first scroll event with a measured toolbar.
     */
    private float scrollThreshold;//滑动过程中的滑动临界值
    /**
     * Fraction of scrollThreshold at which the fade begins; below it the toolbar stays
     * transparent.
     */
    private float fadeRatio = 0.85f;
    private String contributeUrl;

    public static ComicFragment newInstance() {
        Bundle args = new Bundle();
        ComicFragment fragment = new ComicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Both pull-to-refresh and load-more are turned off; the list is loaded here and again
        // from onRetryClick.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);

        adapter = new AssemblyRecyclerAdapter(items);
        adapter.addItemFactory(new ComicHorizontalRecycleViewFactory());
        adapter.addItemFactory(new ComicVerticalRecycleViewFactory());
        bannerNavFactory = new FlyBannerNavFactory();
        adapter.addItemFactory(bannerNavFactory);
        adapter.addItemFactory(new SecondaryNavigationFactory());
        adapter.addItemFactory(new SubmissionFooterFactory());
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadHomeData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        showLoading();
        loadHomeData();
          setupScrollListener();
        initSearchBar();


    }

    private void initSearchBar(){
        // Starts with a transparent toolbar and the white search style. mutate() gives these views
        // their own drawable state, so changing alpha does not alter other users of the same
        // drawable.
        mToolbar.getBackground().mutate().setAlpha(0);
        searchSquareBg.getBackground().mutate().setAlpha(getResources().getColor(R.color.fly_banner_search_bg_translucence));
        searchText.setTextColor(getResources().getColor(R.color.white));
        updateSearchIcon(1);
        updateSearchStyle(0);
    }

    /**
     * Type 1 picks the white icon and any other value the regular one. Bounds are set by hand
     * because setCompoundDrawables draws with the drawable's current bounds.
     */
    private void updateSearchIcon(int type) {
        Drawable drawable;
        if (type == 1) {
             drawable = getResources().getDrawable(R.mipmap.ic_search_explore_white);
        } else {
             drawable = getResources().getDrawable(R.mipmap.ic_search_explore);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        searchText.setCompoundDrawables(drawable, null, null, null);
    }

    private void setupScrollListener() {
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A measured toolbar is required because the threshold subtracts its height; the
                // threshold is computed once and then cached.
                if(mToolbar.getHeight()>0) {
                    if (scrollThreshold == 0) {
                        scrollThreshold = ScreenUtils.getScreenHeight()*0.4667f - mToolbar.getHeight();
                    }
                    float ratioThreshold = scrollThreshold;
                    // 第二个item已被回收时标题栏完全不透明
                    float ratio = 1;

                    float fadeThreshold = ratioThreshold*fadeRatio;//标题栏渐变的阈值
                    // Only the view at layout position 1 is measured. While it exists, ratio
                    // starts at 0 and rises once it has scrolled past the fade start, capped at 1.
                    View rcv1View = recyclerView.getLayoutManager().findViewByPosition(1);
                        if (rcv1View != null) {
                            ratio = 0;
                            int rcv1Top = -rcv1View.getTop();
                            // Example: a 1920 px screen and 168 px toolbar give a threshold of
                            // about 728 and a fade start of about 619. With the view 700 px above
                            // the top, ratio is about (700-619)/(728-619) = 0.74, so alpha is 189
                            // and the search bar keeps its white style.
                            if (rcv1Top > fadeThreshold) {
                                ratio = (rcv1Top - fadeThreshold) / (ratioThreshold - fadeThreshold);
                                if (ratio > 1) ratio = 1;
                            }
                        }
                    mToolbar.getBackground().mutate().setAlpha((int) (ratio * 255));
                    updateSearchStyle(ratio);
                }
            }
        });
    }


    private void updateSearchStyle(float ratio){
        if (searchText != null) {
            // Above 0.8 the bar switches to dark text, the regular icon and the solid background;
            // at or below 0.8 it uses white text, the white icon and the translucent background.
            // This runs on every scroll event.
            if (ratio>0.8) {
                searchText.setTextColor(getResources().getColor(R.color.normal_font_tertiary));
                updateSearchIcon(2);
                searchSquareBg.setBackgroundColor(getResources().getColor(R.color.fly_banner_search_bg));
            } else {
                searchText.setTextColor(getResources().getColor(R.color.white));
                updateSearchIcon(1);
                searchSquareBg.setBackgroundColor(getResources().getColor(R.color.fly_banner_search_bg_translucence));

            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comic;
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData() {
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadHomeData();
    }

    @OnClick(R.id.searchContainer)
    public void searchClick() {

        ActivityUtils.startActivity(getActivity(), SearchActivity.class);
    }

    private void loadHomeData() {
        comicListRequest.loadHomeIndex(new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser baseParser, BaseResponse response) {
                HomeLocationBean beans = (HomeLocationBean) baseParser;
                handleSuccess(beans, response);
            }

            protected void handleSuccess(HomeLocationBean beans, BaseResponse response) {
                if (mXRecyclerView != null) {
                   // 防止数据重复
                    items.clear();
                    // A location whose type is index_slide is not added, but the section at the
                    // same index always is, so sections needs at least as many entries as
                    // locations.
                    if (beans != null && beans.locations.size() > 0) {
                        for (int i = 0; i < beans.locations.size(); i++){
                            if (!beans.locations.get(i).type.equals("index_slide")) {
                                items.add(beans.locations.get(i));}
                                items.add(beans.sections.get(i));
                            }
                         // The contribute entry is only considered when locations is non-empty,
                         // and it goes after all sections.
                         addContributeTag();
                    }
                    // An empty result shows empty icon 0 and ends the refresh without replacing
                    // the adapter's data.
                    if (items == null || items.isEmpty()) {
                        showEmptyWithIcon(0);
                        mXRecyclerView.refreshComplete();
                        return;
                    }
                    hideEmptyLayout();
                    mXRecyclerView.refreshComplete();
                    adapter.setDataList(items);
                }

            }

            @Override
            protected void onError(ApiException ex) {
                // On failure, a cached bean is shown through the same path as a success;
                // handleSuccess never reads the null response. Without a cache, the error text
                // fills the loading view.
                if (mXRecyclerView != null) {
                    //有缓存-缓存
                    HomeLocationBean h = BeanCache.get(HomeLocationBean.class);
                    if (h != null) {
                        handleSuccess(h, null);
                    }
                    //无缓存-提示
                    else {
                        showLoadingWithText(ex.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before initData creates the factory, visibility changes do nothing.
        if (bannerNavFactory != null) {
            if (isVisibleToUser) {
                bannerNavFactory.setBannerPaused(false);
            } else {
                bannerNavFactory.setBannerPaused(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerNavFactory != null) {
            bannerNavFactory.setBannerPaused(true);
        }
    }

    /**
     * Appends the contribute_tag string as the last item when the contribute_url preference is
     * non-empty. Otherwise it fetches user info, and in onFirstAction rereads the preference and
     * appends the tag if it is set by then; onSecondAction does nothing.
     */
    private void addContributeTag() {
        contributeUrl = PrefsManager.getInstance().getString("contribute_url");
        if (contributeUrl!=null && !contributeUrl.isEmpty()) {
            items.add(getString(R.string.contribute_tag));
            adapter.notifyDataSetChanged();
            return;
        }
        //首次获取用户信息
        UserInfoHelper.fetchUserInfo(getActivity(), new PairActionListener() {
            @Override
            public void onFirstAction() {
                contributeUrl = PrefsManager.getInstance().getString("contribute_url");

                if (contributeUrl != null && !contributeUrl.isEmpty()&&!StringUtil.isEmpty(contributeUrl)) {
                    items.add(getString(R.string.contribute_tag));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSecondAction() {
            }
        });

    }
}
