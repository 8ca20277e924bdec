package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng feedback's Conversation (the SDK and its server are not served): it keeps the
 * user's messages until a sync, which reports them as sent; there is no developer to reply.
 */
public class Conversation {
    private final List<Reply> unsent = new ArrayList<>();

    /** A message the user wrote, sent with the next sync. */
    public synchronized void addUserReply(String content) {
        Reply reply = new Reply();
        reply.content = content;
        unsent.add(reply);
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<>(unsent);
            unsent.clear();
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(new ArrayList<Reply>());
            });
        }
    }
}
