package com.sina.vcomic.control;

import android.app.Activity;
import android.content.Intent;

import com.sina.vcomic.widget.pay.PaymentFlow;

/**
 * Carries a payment's outcome from a paying screen back to the screen that started it for a
 * result, and hands it there to a PaymentFlow.PaymentListener.
 */
public class ActivityResultHelper {

    private static final String TYPE = "pay_result";
    private static final int PAID = 1;
    private static final int ERROR = 2;
    private static final int CANCELLED = 3;

    public static void setComicResult(Activity activity, String comicId, int payType, String ids) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(TYPE, PAID)
                .putExtra("comicId", comicId).putExtra("payType", payType).putExtra("ids", ids));
    }

    public static void setMessageResult(Activity activity, String msg) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(TYPE, ERROR).putExtra("msg", msg));
    }

    public static void setCancelResult(Activity activity) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(TYPE, CANCELLED));
    }

    /**
     * A result that carries no payment outcome (the screen closed by back) counts as cancelled.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            PaymentFlow.PaymentListener listener) {
        int type = data == null ? CANCELLED : data.getIntExtra(TYPE, CANCELLED);
        if (type == PAID) {
            listener.onPaySubmitted(data.getStringExtra("comicId"), data.getIntExtra("payType", 0),
                    data.getStringExtra("ids"));
        } else if (type == ERROR) {
            listener.onPayError(data.getStringExtra("msg"));
        } else {
            listener.onPayCancelled();
        }
    }
}
