/*
 * Implements ExtendedResultListener with empty bodies, for callers that must ignore every event.
 */
package com.sina.vcomic.ui.callback;

public class EmptyResultListener implements ExtendedResultListener{

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
