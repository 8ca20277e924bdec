/*
 * Callback for share results: success, or failure with a reason that may be null.
 */
package com.sina.vcomic.control.share;

public interface ShareListener {
    void onSuccess();
    void onError(String reason);
}
