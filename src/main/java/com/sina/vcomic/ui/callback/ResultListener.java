/*
 * Result callbacks for success, an error with its message, and cancellation.
 */
package com.sina.vcomic.ui.callback;

public interface ResultListener {

    void onSuccess();

    void onError(String error);

    void onCancel();

}
