/*
 * Builds the search start screen from two sources: recent search history read through
 * SearchHistoryHelper, and hot words requested from SearchApi. Each source is rendered as
 * clickable tags in a wrap layout, and a keyword text view is shown beside them. initData loads
 * history, starts the hot-word request and then shows the keyword passed in the arguments. Hot
 * words are kept in hotList and shown twelve at a time in hotPageItems, and the refresh text steps
 * bannerPage to the next group. renderTags copies one source into the shared displayItems,
 * rebuilds the tag views and passes each click to searchListener.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.bean.listing.LinkBean;
import com.sina.vcomic.bean.listing.LinkBeanList;
import com.sina.vcomic.db.SearchHistoryModel;
import com.sina.vcomic.ui.callback.StateCallback;
import com.sina.vcomic.ui.helper.SearchHistoryHelper;
import com.sina.vcomic.util.BeanCache;
import com.sina.vcomic.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

import sources.retrofit2.api.SearchApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class SearchFragment extends BaseFragment {
    @BindView(R.id.hotWrapLayout)
    LinearLineWrapLayout hotWrapLayout;
    @BindView(R.id.llSearchHot)
    LinearLayout llSearchHot;
    @BindView(R.id.historyLineWrapLayout)
    LinearLineWrapLayout historyLineWrapLayout;
    @BindView(R.id.llSearchHistory)
    LinearLayout llSearchHistory;
    @BindView(R.id.textRefresh)
    TextView textRefresh;
    @BindView(R.id.errorText)
    TextView errorText;

    /**
     * Receives tag clicks as (isHot, key); when it is null, clicks do nothing.
     */
    public StateCallback searchListener;
    private SearchApi searchApi;
    private List<String> historyKeywords = new ArrayList<>();
    private List<LinkBean> hotList = new ArrayList<>();
    /**
     * The group of at most twelve hot words currently shown.
     */
    private List<LinkBean> hotPageItems = new ArrayList<>();
    //用于排列显示历史/热点数据
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Zero-based index of the hot-word group shown; it goes back to 0 when new hot data arrives or
     * the groups wrap around.
     */
    private int bannerPage;
    /**
     * Set by renderHotPage and true only when there are more than twelve hot words; the refresh
     * text does nothing while it is false.
     */
    private boolean hasMore;

    public static SearchFragment newInstance(String searchKey) {
        Bundle args = new Bundle();
        args.putString("search_key", searchKey);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSearchClickListener(StateCallback listener) {
        this.searchListener = listener;
    }

    public SearchFragment() {
        searchApi = new SearchApi(this);
    }

    @Override
    protected String getTagName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initData() {
        // getString may return null; showKeyword treats null and "" the same way through
        // TextUtils.isEmpty.
        String searchKey = "";
        if (getArguments() != null) {
            searchKey = getArguments().getString("search_key");
        }
        // History is loaded before showKeyword, so its emptiness check sees the freshly read list.
        loadHistory();
        loadHotList();
        showKeyword(searchKey);
    }

    /**
     * 显示需要搜索关键字
     *
     * @param key 关键字
     */
    public void showKeyword(String key) {
        // Without a key, the history section shows only when there is history; with a key, history
        // is hidden and the key is shown in errorText.
        if (TextUtils.isEmpty(key)) {
            //关键字为空，
            setViewsGone(errorText);
            if (historyKeywords.isEmpty()) {
                setViewsGone(llSearchHistory);
            } else {
                setViewsVisible(llSearchHistory);
            }
        } else {
            //有关键字搜索，隐藏掉其他视图
            setViewsGone(llSearchHistory);
            setViewsVisible(errorText);
            errorText.setText(key);
        }
    }

    /**
     * 加载历史数据
     */
    private void loadHistory() {
        // The list is cleared first so that repeated loads do not stack duplicate entries.
        if (historyKeywords != null && !historyKeywords.isEmpty()) {
            historyKeywords.clear();
        }
        List<SearchHistoryModel> tempList = SearchHistoryHelper.getRecentSearches();
        if (tempList != null && !tempList.isEmpty()) {
            //设置显示的历史数据上限
            final int HISTORY_MAX_SIZE = 20;
            // Keeps at most the first 20 entries in the order returned; for example, 35 stored
            // searches give 20 tags.
            int size = tempList.size() > HISTORY_MAX_SIZE ? HISTORY_MAX_SIZE : tempList.size();
            for (int i = 0; i < size; i++) {
                historyKeywords.add(tempList.get(i).getSearchContent());
            }
        }
        if (historyKeywords == null || historyKeywords.isEmpty()) {
            setViewsGone(llSearchHistory);
        } else {
            setViewsVisible(llSearchHistory);
            renderTags(false, historyLineWrapLayout);
        }
    }

    /**
     * Rebuilds the tags of one section from hotPageItems or historyKeywords; for an empty source
     * it hides that section and returns without touching the existing child views.
     */
    private void renderTags(boolean isHot, LinearLineWrapLayout wrapLayout) {
        if (displayItems == null) {
            return;
        }
        displayItems.clear();
        if (isHot) {
            displayItems.addAll(hotPageItems);
        } else {
            displayItems.addAll(historyKeywords);
        }
        if (displayItems.isEmpty()) {
            if (isHot) {
                setViewsGone(llSearchHot);
            } else {
                setViewsGone(llSearchHistory);
            }
            return;
        }
        // Old tags are removed before new ones are added, so re-rendering does not duplicate them.
        wrapLayout.removeAllViews();
        for (int i = 0; i < displayItems.size(); i++) {
            View hotView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_hot, null);
            TextView textView = (TextView) hotView.findViewById(R.id.textName);
            // Hot items are LinkBean objects and show their title; history items are plain
            // strings.
            final String itemName = isHot ? ((LinkBean) displayItems.get(i)).title : (String) displayItems.get(i);
            textView.setText(itemName);
            // The displayed text is stored as the tag, and history clicks read it back as the
            // search key.
            hotView.setTag(itemName);
            final int index = i;
            hotView.setOnClickListener(view -> {
                String key;
                if (isHot) {
                    // Hot-word clicks send object_id rather than the visible title, and read the
                    // item from displayItems at the time of the click.
                    key = ((LinkBean) displayItems.get(index)).object_id;
                } else {
                    key = (String) view.getTag();
                }
                if (searchListener != null) {
                    searchListener.onStateChanged(isHot, key);
                }
            });
            wrapLayout.addView(hotView);
        }
    }

    /**
     * 加载搜索热点数据
     */
    private void loadHotList() {
        searchApi.loadHotWords(new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser result, BaseResponse success) {
                handleResult((LinkBeanList) result, success);
            }

            @Override
            protected void onError(ApiException e) {
                // A failure only matters when no hot words are loaded yet: a cached LinkBeanList
                // is rendered if BeanCache has one, otherwise the section is hidden.
                if (hotList == null || hotList.isEmpty()) {
                    LinkBeanList tempBean = BeanCache.get(LinkBeanList.class);
                    if (tempBean != null) {
                        handleResult(tempBean, null);
                    } else {
                        setViewsGone(llSearchHot);
                    }
                }
            }

            protected void handleResult(LinkBeanList pageData, BaseResponse success) {
                // A null or empty result leaves any hot words already shown in place and hides the
                // section only when there are none.
                if (pageData == null || pageData.links.size() <= 0) {
                    if (hotList == null || hotList.isEmpty()) {
                        setViewsGone(llSearchHot);
                    }
                } else {
                    hotList.clear();
                    hotList.addAll(pageData.links);
                    // New data always starts again from the first group of twelve.
                    bannerPage = 0;
                    setViewsVisible(llSearchHot);
                    renderHotPage();
                }
            }
        });
    }

    @OnClick({R.id.textRefresh, R.id.textClear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textClear:
                // Clears the stored history as well as the in-memory list and the tag views.
                SearchHistoryHelper.clearSearchHistory();
                if (historyKeywords != null) {
                    if (!historyKeywords.isEmpty()) {
                        historyKeywords.clear();
                    }
                    historyLineWrapLayout.removeAllViews();
                    setViewsGone(llSearchHistory);
                }
                break;
            case R.id.textRefresh:
                // Each tap moves to the next group of twelve; renderHotPage wraps the index back
                // to 0.
                if (hasMore) {
                    bannerPage = bannerPage + 1;
                    renderHotPage();
                }
                break;
        }
    }


    /**
     * Fills hotPageItems with the bannerPage-th group of twelve and renders it. bannerPage above 2
     * wraps to 0, so at most three groups cycle. Example with 30 words: totalPage is 3, and groups
     * 0, 1 and 2 hold items 0-11, 12-23 and 24-29. With 20 words: totalPage is 2, so bannerPage 2
     * takes the else branch, resets to 0 and recurses.
     */
    private void renderHotPage() {
        if (hotList == null || hotList.isEmpty()) {
            setViewsGone(llSearchHot);
            return;
        }
        if (hotPageItems == null) {
            hotPageItems = new ArrayList<>();
        }
        if (!hotPageItems.isEmpty()) {
            hotPageItems.clear();
        }
        int size = hotList.size();
        final int pageSize = 12;
        // Fewer than twelve words makes the refresh text invisible but keeps its space; twelve or
        // more shows it.
        if (size < pageSize) {
            //刷新按钮状态
            setViewsInvisible(textRefresh);
        } else {
            setViewsVisible(textRefresh);
        }
        //刷新按钮状态
        if (size < pageSize) {
            hasMore = false;
            hotPageItems.addAll(hotList);
        } else if (size == pageSize) {
            hasMore = false;
            hotPageItems.addAll(hotList);
        } else if (size > pageSize) {
            hasMore = true;

            if (bannerPage > 2) {
                bannerPage = 0;
            }
            // Ceiling division: for example, 25 words give 25 / 12 = 2 with remainder 1, so 3
            // pages.
            int totalPage = size / pageSize;
            if (size % pageSize > 0) {
                totalPage = totalPage + 1;
            }
            if (bannerPage == 0) {
                for (int i = 0; i < pageSize; i++) {
                    hotPageItems.add(hotList.get(i));
                }
            } else if (bannerPage > 0 && totalPage > bannerPage) {
                // The i < size check trims the last group; with 30 words, group 2 stops at item
                // 29.
                for (int i = bannerPage * pageSize; i < bannerPage * pageSize + pageSize; i++) {
                    if (i < size) {
                        hotPageItems.add(hotList.get(i));
                    }
                }
            } else {
                //当前页为totalPage页，切换到第一页，结束递归
                bannerPage = 0;
                // The recursive call sees bannerPage 0 and takes the first-group branch, which
                // ends the recursion.
                renderHotPage();
            }
        }
        if (hotPageItems.isEmpty()) {
            bannerPage = 0;
            renderHotPage();
        }
        setViewsVisible(llSearchHot);
        // Draws the chosen group as tags in the hot wrap layout.
        renderTags(true, hotWrapLayout);
    }
}
