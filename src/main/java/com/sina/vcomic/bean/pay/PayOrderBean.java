/*
 * Parses an order response into the fields needed to start a payment. It also sets payType from
 * whether the "res_data" string is present.
 */
package com.sina.vcomic.bean.pay;

import android.text.TextUtils;

import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class PayOrderBean implements Parser {

    public String orderNo;
    public String resData;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timestamp;
    public String sign;
    public String payType;//1是支付宝 2是微信支付

    /**
     * Passes through to parseOrder, which does the work and returns the concrete type.
     */
    @Override
    public Object parse(final Object t, final Object[] data) throws Exception {
        return parseOrder(t,data);
    }

    public PayOrderBean parseOrder(Object t, Object... data) throws Exception {
        if (t != null && t instanceof JSONObject) {
            JSONObject params = (JSONObject) t;
            orderNo = params.optString("order_no");
            resData = params.optString("res_data");
            // Strips every "amp;" substring, e.g. "a=1&amp;b=2" becomes "a=1&b=2". Any other
            // "amp;" in the text is removed too.
            if (resData.contains("amp;")){
                resData = resData.replace("amp;","");
            }
            appId = params.optString("appid");
            partnerId = params.optString("partner_id");
            prepayId = params.optString("prepay_id");
            packageValue = params.optString("package");
            nonceStr = params.optString("noncestr");
            timestamp = params.optString("timestamp");
            sign = params.optString("sign");
            // optString gives "" for a missing key, so the only test is emptiness: "" sets "2" and
            // any non-empty value sets "1". The check runs after the "amp;" stripping, so a value
            // made only of "amp;" also counts as empty.
            if (TextUtils.isEmpty(resData)){
                payType = "2";
            }else {
                payType = "1";
            }
        }
        return this;
    }
}
