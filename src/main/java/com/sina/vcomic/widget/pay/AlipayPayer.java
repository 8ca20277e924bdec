/*
 * Runs one Alipay SDK payment for a prepared order string on a new worker thread, then hands the
 * result map back through a Handler bound to the thread that built the payer. There the status is
 * mapped onto PayCallback: a success status and a pending status both end in onPayCompleted, and
 * any other status goes to onPayFailed with that status string. Because the Handler is created
 * with no Looper argument, the payer must be constructed on a thread that has a Looper.
 */
package com.sina.vcomic.widget.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 调用系统支付宝
 */

public class AlipayPayer {

    public Activity mActivity;

    public PayCallback payCallback;

    public String orderInfo;

    public AlipayPayer(Activity activity, String orderInfo, PayCallback payCallback) {
        this.mActivity = activity;
        this.payCallback = payCallback;
        this.orderInfo = orderInfo;
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay() {

        // payV2 returns only when the payment flow ends, so it runs on the new thread rather than
        // on the caller's.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("AlipayPayer", result.toString());

                Message msg = new Message();
                msg.what = AlipayPayer.SDK_PAY_FLAG;
                msg.obj = result;
                // Posting to mHandler moves the result back to the Handler's thread, so the
                // callbacks never run on the worker thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private final static int SDK_PAY_FLAG = 1;

    /**
     * Created as a field initialiser, so it binds to the Looper of the thread running the
     * constructor and handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The returned value is not used; only the status drives the branches below.
                    payResult.getResult();

                    //当resultStatus为“9000”则代表支付成功
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (payCallback != null) {
                            payCallback.onPayCompleted("alipay");
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")){
                        //支付结果确认中，按照成功处理
                        if(payCallback != null) {
                            payCallback.onPayCompleted("alipay");
                        }
                    }
                    else {
                        if (payCallback != null) {
                            payCallback.onPayFailed("alipay", resultStatus);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

}
