package com.sina.vcomic.widget.pay;

import java.util.Map;

/**
 * Alipay's answer to one payment: the map that PayTask.payV2 returns, read by key.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
