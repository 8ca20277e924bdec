package com.sina.vcomic.control;

import io.reactivex.disposables.Disposable;

/**
 * A screen that holds the subscriptions made for it and disposes of them when its view goes.
 */
public interface DisposableHost {

    void addDisposable(Disposable disposable);
}
