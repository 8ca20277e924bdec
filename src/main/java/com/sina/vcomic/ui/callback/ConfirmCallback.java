/*
 * A pair of callbacks, one for confirming and one for cancelling.
 */
package com.sina.vcomic.ui.callback;

public interface ConfirmCallback {
    void onConfirm();

    void onCancelConfirm();
}
