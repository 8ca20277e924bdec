package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (the SDK is not served). Billing is not rebuilt: every
 * payment answers unpaid, resultStatus "6001" (cancelled by the user). Nothing can make it pay.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers {resultStatus: "6001", result: ""}; blocks no longer than that. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
