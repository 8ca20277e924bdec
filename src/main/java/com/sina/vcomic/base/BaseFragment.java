package com.sina.vcomic.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sina.vcomic.control.DisposableHost;
import com.sina.vcomic.view.EmptyLayoutView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the pages: inflates getLayoutId(), binds its views, and once the view is created calls
 * initData(). It holds the page's subscriptions until its view is destroyed and drives the
 * empty/loading layout (a view with id emptyLayout, if the layout has one).
 */
public abstract class BaseFragment extends Fragment implements DisposableHost,
        EmptyLayoutView.RetryListener {

    EmptyLayoutView emptyLayoutView;
    /** The line under the page's title bar, if the layout has one (id titleViewLine). */
    protected View titleViewLine;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;
    private boolean viewDestroyed = true;

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        viewDestroyed = false;
        if (emptyLayoutView != null) {
            emptyLayoutView.setOnReTryListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        disposables.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    protected String getTagName() {
        return getClass().getSimpleName();
    }

    protected void showLoading() {
        if (emptyLayoutView != null) {
            emptyLayoutView.showLoading();
        }
    }

    /** The error state with the text on its retry button (a generic text if null). */
    protected void showLoadingWithText(String text) {
        if (emptyLayoutView != null) {
            emptyLayoutView.showError(text);
        }
    }

    protected void showError() {
        showLoadingWithText(null);
    }

    /** The empty state: 0 plain, 1 with a login button, 2 with a go-to-comics button. */
    protected void showEmptyWithIcon(int emptyType) {
        if (emptyLayoutView != null) {
            emptyLayoutView.showEmpty(emptyType, null);
        }
    }

    protected void hideEmptyLayout() {
        if (emptyLayoutView != null) {
            emptyLayoutView.hide();
        }
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onEmptyButtonClick(int emptyType) {
    }

    protected void setViewsVisible(View... views) {
        BaseActivity.setVisibility(View.VISIBLE, views);
    }

    protected void setViewsGone(View... views) {
        BaseActivity.setVisibility(View.GONE, views);
    }

    protected void setViewsInvisible(View... views) {
        BaseActivity.setVisibility(View.INVISIBLE, views);
    }
}
