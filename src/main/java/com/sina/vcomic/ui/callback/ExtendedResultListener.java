/*
 * Result callbacks for success and for an error message, plus start and finish events.
 */
package com.sina.vcomic.ui.callback;

public interface ExtendedResultListener {


    void onSuccess();

    void onError(String msg);

    void onStart();

    void onFinish();
}
