package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;

/**
 * Stand-in for Umeng feedback's Conversation (the SDK and its server are not served): there is no
 * feedback server, so a sync sends nothing and receives no developer reply.
 */
public class Conversation {

    public void sync(final SyncListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onSendUserReply(new ArrayList<Reply>());
                listener.onReceiveDevReply(new ArrayList<Reply>());
            });
        }
    }
}
