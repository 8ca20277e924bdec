package com.sina.vcomic.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sina.vcomic.control.DisposableHost;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the dialogs: a dialog in getDialogStyle() showing getLayoutId(); its views are bound
 * and handed to initContentView(), and its window to initWindow() before it shows. It holds
 * its requests' subscriptions until its view is destroyed.
 */
public abstract class BaseDialog extends DialogFragment implements DisposableHost {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract void initWindow(Window window);

    protected abstract void initContentView(View contentView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getDialogStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initContentView(view);
        return view;
    }

    @Override
    public void onStart() {
        initWindow(getDialog().getWindow());
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** The dialog spans the screen's width at its bottom. */
    protected void setBottomLayout(Window window) {
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void setSoftInputMode(Window window, int mode) {
        window.setSoftInputMode(mode);
    }
}
