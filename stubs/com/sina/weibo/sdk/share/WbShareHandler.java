package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's WbShareHandler (the SDK and the Weibo app are not served). Sharing
 * is not rebuilt: with no Weibo app installed a share fails. As with the real SDK, the result comes
 * back to the sharing activity as a new Intent (FLAG_ACTIVITY_CLEAR_TOP | SINGLE_TOP, so its
 * onNewIntent gets it), which the activity hands to {@link #doResultIntent}.
 */
public class WbShareHandler {
    static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
    static final int ERR_OK = 0;
    static final int ERR_CANCEL = 1;
    static final int ERR_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    /** The stand-in has no Weibo app to send the message to: the activity is told the share failed. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent result = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_ERRCODE, ERR_FAIL)
                .putExtra(EXTRA_ERRSTR, "Weibo app not installed");
        activity.startActivity(result);
    }

    /** Reads a share result from the intent the activity received; other intents are ignored. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERRCODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
