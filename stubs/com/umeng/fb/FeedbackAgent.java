package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.Conversation;

/**
 * Stand-in for Umeng's FeedbackAgent (the SDK, its feedback screen and server are not served).
 */
public class FeedbackAgent {
    private final Conversation conversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }

    /** There is no feedback screen to open: the request is only logged. */
    public void startFeedbackActivity() {
        Log.d("FeedbackAgent", "feedback screen not available");
    }
}
