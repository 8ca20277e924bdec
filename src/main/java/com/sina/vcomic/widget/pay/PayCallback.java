/*
 * Receives the outcome of one payment, tagged by the channel name.
 */
package com.sina.vcomic.widget.pay;

/**
 * 流程界面支付的回调代理类
 */

public interface PayCallback {

    void onPayCompleted(String payType);

    void onPayFailed(String payType, String resultStatus);

}
