/*
 * Readies the list of a page for use in a fixed order: the base fragment builds the view first,
 * then the list gets a vertical linear layout, an optional divider and this fragment as its
 * loading listener. Pull-to-refresh and load-more reach the subclass only through the two abstract
 * data hooks.
 */
package com.sina.vcomic.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.vcomic.R;
import com.sina.vcomic.control.DividerItemDecoration;
import com.sina.vcomic.widget.xRv.XRecyclerView;

/**
 * A page whose layout holds an XRecyclerView with id recyclerView: laid out as a vertical list,
 * with a thin divider if shouldShowDivider(), pull-to-refresh and load-more going to
 * onRefreshData() and onLoadMoreData().
 */
public abstract class BaseRvFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * onCreateView uses this without a null check, so it must already be set when the base
     * fragment's onCreateView returns.
     */
    protected XRecyclerView mXRecyclerView;

    protected abstract boolean shouldShowDivider();

    protected abstract void onRefreshData();

    protected abstract void onLoadMoreData();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is built before the list is touched, because the steps below need the list
        // field filled in.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Asked once for each view creation; the divider drawn is a one-pixel line in the divider
        // colour.
        if (shouldShowDivider()) {
            mXRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                    LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getActivity(), R.color.divider)));
        }
        // Without this listener, pulls and load-more on the list would not reach onRefreshData or
        // onLoadMoreData.
        mXRecyclerView.setLoadingListener(this);
        return view;
    }

    @Override
    public void onRefresh() {
        onRefreshData();
    }

    @Override
    public void onLoadMore() {
        onLoadMoreData();
    }
}
