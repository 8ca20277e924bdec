/*
 * Implements ResultListener with empty onError and onCancel; subclasses supply onSuccess.
 */
package com.sina.vcomic.ui.callback;

public abstract class AbstractResultListener implements ResultListener {
    @Override
    public void onError(String msg) {
    }

    @Override
    public void onCancel() {
    }
}
