/*
 * Reports an action's code and result text, with login and mobile-binding flags.
 */
package com.sina.vcomic.ui.callback;

public interface ActionCallback {
    void onAction(int code,String result,boolean isLogin,boolean isMobileBind);
}
