package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Getui's PushManager (the SDK and its push server are not served). It records the
 * app's push service; {@link #sendPayload} (the stand-in's own) is how a caller, such as a test,
 * delivers a pass-through payload to it, as the push server would.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> serviceClass;
    private int messageCount;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** There is no push server to connect to. */
    public void initialize(Context context) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        serviceClass = service;
    }

    /** A receipt for a message; the stand-in has no server to send it to and accepts it. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /**
     * Starts the registered push service with the payload; the service hands it to
     * onReceiveMessageData. False when no service is registered.
     */
    public boolean sendPayload(Context context, byte[] payload) {
        if (serviceClass == null) {
            return false;
        }
        String id = String.valueOf(++messageCount);
        Intent intent = new Intent(context, serviceClass)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task" + id)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg" + id)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, context.getPackageName());
        return context.startService(intent) != null;
    }
}
