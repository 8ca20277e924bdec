/*
 * Base class for the platform share controllers; holds the activity and the result listener, and
 * release() clears both.
 */
package com.sina.vcomic.control.share;

import com.sina.vcomic.base.BaseActivity;

public class ShareController {
    protected BaseActivity activity;
    protected ShareListener listener;

    public ShareController(BaseActivity activity, ShareListener shareListener) {
        this.activity = activity;
        this.listener = shareListener;
    }

    public void release(){
        activity = null;
        listener = null;
    }
}
