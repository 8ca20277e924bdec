/*
 * Receives callbacks from the push SDK's intent service. Message payloads are parsed as JSON into
 * a PushBean and shown as a notification. Command results are routed by action code to the set-tag
 * or feedback handler. The remaining callbacks only log or do nothing. No state is kept between
 * callbacks, so each message is handled on its own.
 */
package com.sina.vcomic.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.widget.PushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class GUntentService extends GTIntentService {
    public GUntentService() {
        Log.e("GUntentService","GUntentService");
    }
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // A null payload skips the notification, but the message metadata below is still logged.
        byte[] payload = message.getPayload();
        if (payload != null) {
            handlePayload(new String(payload));
        }
        LogUtils.d("GUntentService", message.getAppid(), message.getTaskId(), message.getMessageId(), message.getPayloadId(), message.getClientId(), message.getPkgName());
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e("GUntentService","onReceiveClientId---clientid:"+clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        int action = cmdMessage.getAction();
        // 10009: set-tag result, 10006: feedback result
        if (action == 10009) {
            // Each cast relies on the action code matching the message subclass; a mismatched pair
            // would throw ClassCastException.
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedback((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        switch (Integer.valueOf(setTagCmdMsg.getCode())) {
            default:
                break;
        }
    }

    private void handleFeedback(FeedbackCmdMessage feedbackCmdMessage) {
        LogUtils.d("GUntentService", feedbackCmdMessage.getAppid(), feedbackCmdMessage.getTaskId(), feedbackCmdMessage.getActionId(), feedbackCmdMessage.getResult(), String.valueOf(feedbackCmdMessage.getTimeStamp()), feedbackCmdMessage.getClientId());
    }


    /**
     * If the JSON is malformed, no notification is shown.
     */
    private void handlePayload(String payload){
        PushBean pushBean = new PushBean();
        try {
            // Trimming lets whitespace around the object still parse; an empty or non-object
            // string throws and takes the early return.
            pushBean.parse(new JSONObject(payload.trim()));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The application-wide context is used here because the callback's context is not passed
        // down to handlePayload.
        PushNotifier.showPushNotification(VcomicApplication.appContext,pushBean);
    }
}
