/*
 * Wraps the WeChat open SDK as a process-wide singleton. pay() copies the server order fields into
 * a PayReq and sends it, and the PayCallback methods forward any result reported to this object to
 * the callback stored by the latest pay() call. release() drops that callback, detaches the API
 * and clears the singleton, so the next getInstance builds a new one.
 */
package com.sina.vcomic.widget.pay;

import android.content.Context;

import com.sina.vcomic.bean.pay.PayOrderBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 调用微信支付
 */

public class WeChatPayer implements PayCallback {

    /**
     * Static, but assigned by the constructor, so each new instance replaces it.
     */
    private static IWXAPI wxApi = null;
    private static WeChatPayer instance = null;
    private PayCallback payCallback;

    public static WeChatPayer getInstance(Context context){
        if (instance == null){
            synchronized (WeChatPayer.class){
                if (instance == null){
                    instance = new WeChatPayer(context);
                }
            }
        }
        return instance;
    }

    private WeChatPayer(Context context){
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    public void pay(Context context, PayOrderBean order, PayCallback callback){
        // Only one callback is kept; a second pay() before the first result arrives sends that
        // result to the newer caller.
        this.payCallback = callback;

        PayReq request = new PayReq();
        request.appId = order.appId;
        request.partnerId = order.partnerId;
        request.prepayId = order.prepayId;
        request.nonceStr = order.nonceStr;
        request.timeStamp = order.timestamp;
        request.packageValue = order.packageValue;
        request.sign = order.sign;
        request.extData = "app data";
        wxApi.sendReq(request);
    }

    @Override
    public void onPayCompleted(String payType) {
        if(payCallback != null) {
            this.payCallback.onPayCompleted(payType);
        }
    }

    @Override
    public void onPayFailed(String payType, String errCode) {
        if(payCallback != null) {
            this.payCallback.onPayFailed(payType, errCode);
        }
    }

    public void release(){
        this.payCallback = null;
        if(wxApi != null){
            wxApi.detach();
            wxApi = null;
        }
        instance = null;
    }
}
