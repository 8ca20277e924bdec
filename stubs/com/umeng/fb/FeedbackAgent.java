package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.umeng.fb.model.Conversation;

/**
 * Stand-in for Umeng's FeedbackAgent (the SDK, its feedback screen and server are not served):
 * {@link #startFeedbackActivity()} shows a plain dialog where the user writes a message and sends
 * it; the message goes into the default conversation, whose next sync reports it as sent.
 */
public class FeedbackAgent {
    private static final Conversation DEFAULT_CONVERSATION = new Conversation();
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }

    /** The feedback screen: a text field, "发送" adds what is written to the default conversation. */
    public void startFeedbackActivity() {
        final EditText message = new EditText(context);
        message.setHint("写下您的意见或建议");
        new AlertDialog.Builder(context).setTitle("反馈建议").setView(message)
                .setPositiveButton("发送", (dialog, which) -> {
                    String text = message.getText().toString().trim();
                    if (text.length() > 0) {
                        DEFAULT_CONVERSATION.addUserReply(text);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
